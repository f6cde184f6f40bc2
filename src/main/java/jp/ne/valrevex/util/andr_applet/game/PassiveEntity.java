/*
 * GameEntity forced into the no-collision flag (0x2000) with zero damage.
 */
package jp.ne.valrevex.util.andr_applet.game;

public class PassiveEntity extends GameEntity {
    public PassiveEntity(double x, double y, int flags) {
        super(x, y, flags | 0x2000);
        damage = 0;
    }
}
