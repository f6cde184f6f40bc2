/*
 * A GameEntity that owns child entities. Each update runs the children before the container
 * itself, and drops any child that has finished or (without keepAlive) left the view. Rendering
 * draws the container first and its children on top. The container counts as finished only when
 * its own effect has expired and no children remain.
 */
package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.ObjectList;

public class ContainerEntity extends GameEntity {
    protected ObjectList<GameEntity> children;

    public ContainerEntity(double x, double y, int flags) {
        super(x, y, flags);
        children = new ObjectList<GameEntity>();
    }

    @Override
    public void update(ObjectList<Actor> objs) {
        // Walks backwards so that removing the current child does not shift entries that have not
        // been visited yet.
        for (int i = children.size() - 1; 0 <= i; i--) {
            GameEntity child = children.get(i);
            if (child == null) {
                continue;
            }
            if (child.isFinished() || (!child.keepAlive && child.isOutOfView())) {
                // remove() puts the child into its expired state and disposes its images before it
                // leaves the list.
                child.remove();
                children.remove(child);
            } else {
                child.update(objs);
            }
        }

        super.update(objs);
    }

    @Override
    public void render(Graphics g) {
        super.render(g);
        renderChildren(g);
    }

    public void clearChildren() {
        for (int i = children.size() - 1; 0 <= i; i--) {
            GameEntity child = children.get(i);
            if (child != null) {
                child.remove();
            }
        }
        children.clear();
    }

    public void renderChildren(Graphics g) {
        for (int i = children.size() - 1; 0 <= i; i--) {
            GameEntity child = children.get(i);
            if (child != null) {
                child.render(g);
            }
        }
    }

    @Override
    public void finalize() {
        // Children are disposed first, then the container's own images.
        clearChildren();
        super.finalize();
    }

    @Override
    public boolean isFinished() {
        // Keeps the container alive while any child remains, even after its own effect has run
        // out.
        return super.isFinished() && children.size() == 0;
    }
}
