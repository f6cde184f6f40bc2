/*
 * Base for game objects, holding protected position, size and a finished flag for subclasses.
 */
package jp.ne.valrevex.android.game.maze;

public abstract class GameObject {

  protected int x;
  protected int y;
  protected int size;
  protected boolean finished;

  public int getSize(){
    return size;
  }

  public boolean getFinished() {
    return finished;
  }

}
