/*
 * A moving, damageable game object that is driven one step per update call. While health is above
 * zero, update runs preUpdate, lets the knockback (accel) fade, resolves overlaps with actors
 * through checkCollisions, moves, and clamps or bounces at the view edges. It then rounds to
 * pixels, removes itself once off screen, and advances the hit cooldown. When health reaches zero,
 * the entity enters a death effect: the first update calls onSpawn and sets active, and later
 * updates count frameCount up to lifetime, when isFinished turns true. collideWith swaps damage
 * between two entities, and render draws drawBody while alive or the kind-specific effect once
 * active.
 */
package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.GameScreen;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.MathUtil;
import lib.android.applet.base.core.ObjectList;
import lib.android.applet.base.core.SpriteBatch;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.GameContext;

public class GameEntity {
    /**
     * width and height are the body size used for pushing out of actors, screen bounds, view
     * culling and the circle effect. hitWidth and hitHeight are used only for isOverlapping.
     */
    protected int width;
    protected int damage;
    protected int height;
    protected int health;

    /**
     * Knockback added on top of velocity each step, reduced toward zero by friction * speedFactor
     * per update.
     */
    protected double accelX;
    protected double accelY;

    /**
     * Selects the death effect in drawShape: 6 and 7 draw a shrinking circle, 8 draws two stars.
     */
    protected int kind;
    /**
     * Bit 0x1000 marks invincible, 0x2000 no-collision and 0x4000 neutral; see the is* checks
     * further down.
     */
    protected int flags;
    /**
     * When set, hits from others play at most a sound and deal no damage to this entity.
     */
    protected boolean special;
    /**
     * Exempts the entity from removal when it leaves the view.
     */
    protected boolean keepAlive;
    /**
     * A dormant entity neither takes damage nor deals damage in collideWith.
     */
    protected boolean dormant;
    protected boolean visible;
    /**
     * Set once the death effect has begun; render then switches to drawStyled and isExpired starts
     * comparing frameCount with lifetime.
     */
    protected boolean active;

    protected double posX;
    protected double posY;

    protected Image[] images;
    protected Image[][] imageGrid;

    /**
     * Number of death-effect frames before isExpired, and the divisor in drawFadingCircle.
     */
    protected int lifetime;
    /**
     * Limits knockback to once per update; cleared at the start of each update.
     */
    protected boolean hasHit;
    /**
     * Counts living frames while alive, and effect frames from 0 once active.
     */
    protected int frameCount;
    /**
     * pixelX and pixelY are the integer form of posX and posY. prevPixelX and prevPixelY are the
     * values saved at the last render.
     */
    protected int pixelX, prevPixelX;
    protected int pixelY, prevPixelY;
    /**
     * 0 means the entity can be hit. takeDamage sets 1, and updateAnimation counts it up to
     * animPeriod and back to 0; with the default 20, that is 19 updates of protection.
     */
    protected int cooldown;
    protected double[] frameScales;
    /**
     * Jitter range passed to the sprite batch in emitParticles.
     */
    protected int size;
    protected double velocityX;
    protected double velocityY;
    protected double speedFactor;
    /**
     * Used with periodicHit: an attacker hits through the target's cooldown whenever that cooldown
     * is a multiple of this value.
     */
    protected int hitInterval;
    protected int animPeriod;

    protected int hitWidth;
    protected int hitHeight;
    /**
     * Amount knockback loses per update, scaled by speedFactor.
     */
    protected double friction;
    /**
     * periodicHit lets hits through cooldown at hitInterval steps; forceHit ignores the target's
     * cooldown entirely.
     */
    protected boolean periodicHit;
    protected boolean forceHit;

    /**
     * A frozen entity is rejected by canCollide on either side.
     */
    protected boolean frozen;
    /**
     * Makes checkCollisions return -1 without moving the entity.
     */
    protected boolean skipCollision;

    protected boolean alwaysRender;
    /**
     * bounded clamps the position to the view; stopOnEdge zeroes velocity at the edge, while
     * bounceOnEdge reverses it instead.
     */
    protected boolean bounded;
    protected boolean stopOnEdge;
    protected boolean bounceOnEdge;
    /**
     * Reflects velocity off an inner rectangle of the view; see the bounceInside step in update.
     */
    protected boolean bounceInside;
    /**
     * When set, checkCollisions does not skip finished actors.
     */
    protected boolean collidesWithAll;

    /**
     * hitSound plays when this entity is damaged. burstSound plays on the first frame of the death
     * effect.
     */
    protected String hitSound = "hit";
    protected String burstSound = "burst";

    public GameEntity(double x, double y, int flags) {
        this.flags = flags;

        posX = x;
        posY = y;
        // Pixel coordinates start truncated toward zero, and prev equals current so the first
        // drawFadingCircle has a defined centre.
        prevPixelX = pixelX = (int) x;
        prevPixelY = pixelY = (int) y;
        visible = true;

        health = 1;
        damage = 1;

        friction = 0.5;
        speedFactor = 1.0;
        hitInterval = 10;

        animPeriod = 20;

        lifetime = 100;
        // setScale has an empty body here, so this call does nothing unless a subclass overrides
        // it.
        setScale(1.0);

        frameScales = new double[1];
        for (int i = 0; i >= 0; i--) {
            frameScales[i] = 1.0;
        }
    }

    public int getKindFlags() {
        // Drops only the no-collision bit, e.g. 0x3005 becomes 0x1005.
        return flags & ~0x2000;
    }

    public void onCreated() {
    }

    /**
     * Centres must be strictly closer than half the summed hit sizes. With hitWidth 11 and 20, (31
     * >> 1) = 15, so dx must lie in -14..14.
     */
    public boolean isOverlapping(GameEntity other) {
        int dx = pixelX - other.pixelX;
        int dy = pixelY - other.pixelY;
        int totalHitWidth = (hitWidth + other.hitWidth) >> 1;
        int totalHitHeight = (hitHeight + other.hitHeight) >> 1;
        return -totalHitWidth < dx && dx < totalHitWidth &&
                -totalHitHeight < dy && dy < totalHitHeight;
    }

    public int getX() {
        return pixelX;
    }

    public int getY() {
        return pixelY;
    }

    public boolean canCollide(GameEntity other) {
        // Only this entity's hit size is checked for zero; the other's zero size still fails
        // inside isOverlapping.
        if (health <= 0 || other.health <= 0
                || hitWidth == 0 || hitHeight == 0
                || frozen || other.frozen) {
            return false;
        }
        return isOverlapping(other);
    }

    public void onTouched(GameEntity other) {
    }

    /**
     * Runs two mirrored halves: first this entity may take other.damage, then other may take
     * this.damage. Each half skips damage when the attacker's damage is at most 0 or the victim is
     * dormant. A harmless attacker (damage exactly 0) gets onTouched instead. A special victim
     * only triggers a sound. A victim in cooldown is spared unless the attacker has forceHit, or
     * has periodicHit and the victim's cooldown divides by the attacker's hitInterval. With
     * defaults 10 and 20, only cooldown 10 qualifies. onCollided is told to each attacker only
     * after both halves have run.
     */
    public void collideWith(GameEntity other) {
        boolean sourceHit = false;
        boolean targetHit = false;

        // A no-collision entity is ignored unless the other entity is invincible.
        if (isNoCollision() && !other.isInvincible()) {
            return;
        }

        if (other.damage <= 0 || dormant) {
            if (other.damage == 0) {
                other.onTouched(this);
            }
        } else if (special) {
            playSoundFor(other);
        } else if (isInCooldown()
                && !other.forceHit
                && !(other.periodicHit && cooldown % other.hitInterval == 0)) {
        } else {
            playHitSound(other);
            takeDamage(other.damage, other);
            sourceHit = true;
        }

        if (damage <= 0 || other.dormant) {
            if (damage == 0) {
                onTouched(other);
            }
        } else if (other.special) {
        } else if (other.isInCooldown()
                && !forceHit
                && !(periodicHit && other.cooldown % hitInterval == 0)) {
        } else {
            playCollisionSound(other);
            other.takeDamage(damage, this);
            targetHit = true;
        }

        if (sourceHit) {
            other.onCollided(this);
        }
        if (targetHit) {
            onCollided(other);
        }
    }

    /**
     * Called when this entity is damaged; it is silent for no-collision or neutral entities.
     */
    protected void playHitSound(GameEntity other) {
        if (isNoCollision() || isNeutral()) {
            return;
        }
        GameContext.getScreen().playSound(hitSound);
    }

    /**
     * Called when the other entity is damaged; it sounds only if that entity is invincible, and
     * then plays the other entity's hitSound.
     */
    protected void playCollisionSound(GameEntity other) {
        if (isNoCollision() || !other.isInvincible()) {
            return;
        }
        GameContext.getScreen().playSound(other.hitSound);
    }

    /**
     * Used when this special entity is hit; it plays a sound only against an invincible attacker.
     */
    protected void playSoundFor(GameEntity other) {
        if (other.isInvincible()) {
            playHitSound(other);
        }
    }

    public void onCollided(GameEntity other) {
    }

    public void takeDamage(int amount, GameEntity attacker) {
        // Health is clamped at 0, so overkill damage never leaves it negative.
        amount = computeDamage(amount, attacker);
        health -= amount;
        if (health < 0) {
            health = 0;
        }
        cooldown = 1;
        if (!hasHit) {
            // In this class getRelativeX and getRelativeY return 0, so knockback stays zero unless
            // a subclass overrides them.
            addVelocity(attacker.getRelativeX(this), attacker.getRelativeY(this));
            hasHit = true;
        }
    }

    protected int computeDamage(int amount, GameEntity attacker) {
        return amount;
    }


    public void update(ObjectList<Actor> objs) {
        // Reset here so that takeDamage applies knockback at most once per update.
        hasHit = false;
        GameScreen gs = GameContext.getScreen();
        if (this.health <= 0) {
            // Later updates after death: onActivate runs every frame, and the burst sound only on
            // effect frame 0.
            if (active) {
                onActivate();
                if (frameCount == 0) {
                    gs.playSound(burstSound);
                }
                frameCount++;
            } else {
                frameCount = 0;
                posX += velocityX;
                posY += velocityY;
                pixelX = (int) posX;
                pixelY = (int) posY;
                onSpawn();
                active = true;
            }
            return;
        }
        preUpdate();

        Camera cam = gs.getViewCamera();
        int viewW = gs.getDrawWidth();
        int viewH = gs.getDrawHeight();
        // Friction example: accelX 3 with friction 0.5 and speedFactor 1 goes 2.5, 2.0, … and
        // reaches 0 after 6 updates. An overshoot past zero is clamped to 0.
        if (accelX != 0) {
            if (0 < accelX) {
                if ((accelX -= friction * speedFactor) < 0) {
                    accelX = 0;
                }
            } else if (0 < (accelX += friction * speedFactor)) {
                accelX = 0;
            }
            // Knockback that would carry the entity past the view margin is cancelled.
            if (bounded) {
                int camOffsetX = (cam != null) ? (int) cam.getOffsetX() : 0;
                if (pixelX + accelX < camOffsetX + Actor.getMargin()) {
                    accelX = 0;
                } else if (camOffsetX + viewW - Actor.getMargin() < pixelX + accelX) {
                    accelX = 0;
                }
            }
        }
        if (accelY != 0) {
            if (0 < accelY) {
                if ((accelY -= friction * speedFactor) < 0) {
                    accelY = 0;
                }
            } else if (accelY < 0 && 0 < (accelY += friction * speedFactor)) {
                accelY = 0;
            }
            if (bounded) {
                int camOffsetY = (cam != null) ? (int) cam.getOffsetY() : 0;
                if (pixelY + accelY < camOffsetY + Actor.getMargin()) {
                    accelY = 0;
                } else if (camOffsetY + viewH - Actor.getMargin() < pixelY + accelY) {
                    accelY = 0;
                }
            }
        }

        // Runs before integration. Any axis it pushes out on has its velocity and knockback zeroed
        // and its position set, so the lines below add nothing on that axis.
        checkCollisions(objs);
        double nextX = posX + (velocityX + accelX);
        posX = nextX;
        double nextY = posY + (velocityY + accelY);
        posY = nextY;

        // The low clamp is halfWidth or halfHeight itself, while the high clamp adds the camera
        // offset. With camera 0, view width 320 and width 32, x stays within 16..304.
        if (bounded) {
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            int camOffsetX = (cam != null) ? (int) cam.getOffsetX() : 0;
            int camOffsetY = (cam != null) ? (int) cam.getOffsetY() : 0;
            int maxX = camOffsetX + viewW - halfWidth;
            int maxY = camOffsetY + viewH - halfHeight;
            if (nextX < halfWidth) {
                posX = halfWidth;
                accelX = 0;
                // Without stopOnEdge or bounceOnEdge, velocity is kept and the entity is
                // re-clamped every frame.
                if (!stopOnEdge) {
                    if (bounceOnEdge) {
                        velocityX = -1 * velocityX;
                    }
                } else {
                    velocityX = 0;
                }
            } else if (maxX < nextX) {
                posX = maxX;
                accelX = 0;
                if (!stopOnEdge) {
                    if (bounceOnEdge) {
                        velocityX = -1 * velocityX;
                    }
                } else {
                    velocityX = 0;
                }
            }

            if (nextY < halfHeight) {
                posY = halfHeight;
                accelY = 0;
                if (!stopOnEdge) {
                    if (bounceOnEdge) {
                        velocityY = -1 * velocityY;
                    }
                } else {
                    velocityY = 0;
                }
            } else if (maxY < nextY) {
                posY = maxY;
                accelY = 0;
                if (!stopOnEdge) {
                    if (bounceOnEdge) {
                        velocityY = -1 * velocityY;
                    }
                } else {
                    velocityY = 0;
                }
            }
        }

        // The inset is 11/20 of the size plus the margin, e.g. width 40 gives 22 each side. The
        // test reads pixelX and pixelY, which still hold last frame's values unless
        // checkCollisions moved them.
        if (bounceInside) {
            int insetWidth = width * 11 / 20;
            int insetHeight = height * 11 / 20;
            int m = Actor.getMargin();
            int camOffsetX = (cam != null) ? (int) cam.getOffsetX() : 0;
            int camOffsetY = (cam != null) ? (int) cam.getOffsetY() : 0;
            int left = camOffsetX + insetWidth + m;
            int right = camOffsetX + viewW - insetWidth - m;
            int top = camOffsetY + insetHeight + m;
            int bottom = camOffsetY + viewH - insetHeight - m;
            if (pixelX < left) {
                posX = left;
                velocityX *= -1.0;
            } else if (right < pixelX) {
                posX = right;
                velocityX *= -1.0;
            }
            if (pixelY < top) {
                posY = top;
                velocityY *= -1.0;
            } else if (bottom < pixelY) {
                posY = bottom;
                velocityY *= -1.0;
            }
        }

        // pixelX and pixelY are only refreshed here for normal movement; the setters truncate
        // instead.
        pixelX = MathUtil.round(posX);
        pixelY = MathUtil.round(posY);
        // remove() makes isExpired true at once, so a container drops this entity on its next
        // pass.
        if (!keepAlive && isOutOfView()) {
            remove();
            return;
        }
        if (health > 0) {
            // Resets to 0 if the counter overflows to a negative value.
            if (++frameCount < 0) {
                frameCount = 0;
            }
        }

        updateAnimation();
    }

    protected void preUpdate() {
    }

    /**
     * Hook for checkCollisions; returning true undoes the whole push-out and reports no hit.
     */
    public boolean shouldStopAt(Actor other, double origX, double origY, double utilX, double utilY) {
        return false;
    }

    /**
     * The view is widened by the entity's own size on every side. With camera 0, view 320 and
     * width 32, x counts as out only below -32 or above 352.
     */
    public boolean isOutOfView() {
        GameScreen gs = GameContext.getScreen();
        Camera cam = gs.getViewCamera();
        int camOffsetX = (cam != null) ? (int) cam.getOffsetX() : 0;
        int camOffsetY = (cam != null) ? (int) cam.getOffsetY() : 0;
        int w = gs.getDrawWidth();
        int h = gs.getDrawHeight();
        int left = camOffsetX - width;
        int right = camOffsetX + w + width;
        int top = camOffsetY - height;
        int bottom = camOffsetY + h + height;
        if (pixelX < left || right < pixelX) {
            return true;
        }
        if (pixelY < top || bottom < pixelY) {
            return true;
        }
        return false;
    }

    public boolean isNoCollision() {
        return (flags & 0x2000) != 0;
    }

    public boolean isNeutral() {
        return (flags & 0x4000) != 0;
    }

    public boolean isInvincible() {
        return (flags & 0x1000) != 0;
    }

    public void render(Graphics g) {
        // isFinished is resolved dynamically, so a container is still drawn while it has children.
        if (!visible || isFinished()) {
            return;
        }
        if (!alwaysRender && isOutOfView()) {
            return;
        }
        // Saves the position that drawFadingCircle centres on.
        savePixelPosition();
        g.save();
        if (active) {
            drawStyled(g);
        } else {
            drawBody(g);
        }
        g.restore();
    }

    protected void drawBody(Graphics g) {
    }

    protected void savePixelPosition() {
        prevPixelX = pixelX;
        prevPixelY = pixelY;
    }

    protected void drawStyled(Graphics g) {
        // The effect frame number drives the shape animation.
        drawShape(g, frameCount);
    }

    protected void drawShape(Graphics g, int i) {
        switch (kind) {
            case 6:
            case 7:
                drawFadingCircle(g, i);
                break;
            // Two stars of 10 points alternate between an outer radius of max(width/5, 20) and
            // half that, starting straight up and stepping by PI/5. Each frame they spread by ±i
            // horizontally and follow k = (int)((i-15)^2 * 0.1 - 22.5): 0 at i = 0, -22 at i = 15,
            // 0 again at i = 30. So they rise and then fall. Their colours swap every 8 frames in
            // opposite phase. Each translate is undone right after its fill.
            case 8: {
                int[][] xy = new int[2][10];
                int base = width / 5;
                int radius = (base >= 20) ? base : 20;
                for (int j = 0; j < 5; j++) {
                    int k = j * 2;
                    double angle = k * Math.PI / 5 - Math.PI / 2;
                    xy[0][k] = (int) (radius * Math.cos(angle));
                    xy[1][k] = (int) (radius * Math.sin(angle));
                    xy[0][k + 1] = (int) ((radius / 2) * Math.cos(angle + Math.PI / 5));
                    xy[1][k + 1] = (int) ((radius / 2) * Math.sin(angle + Math.PI / 5));
                }
                int j = (i - 15) * (i - 15);
                int k = (int) (j * 0.1 - 22.5);
                g.translate(pixelX + i, pixelY + k);
                g.setColor((frameCount % 16 < 8) ? Color.HIGHLIGHT : new Color(200, 255, 200));
                g.fillPolygon(xy[0], xy[1]);
                g.translate(-(pixelX + i), -(pixelY + k));
                g.translate(pixelX - i, pixelY + k);
                g.setColor((8 <= frameCount % 16) ? Color.HIGHLIGHT : new Color(200, 255, 200));
                g.fillPolygon(xy[0], xy[1]);
                g.translate(-(pixelX - i), -(pixelY + k));
            }
            default:
                break;
        }
    }

    protected void drawFadingCircle(Graphics g, int i) {
        // The radius shrinks linearly from width to 0 over the lifetime; width 40 with lifetime
        // 100 gives 20 at i = 50.
        int radius = width * (lifetime - i) / lifetime;
        if (kind == 6) {
            g.setColor(Color.PRIMARY);
        } else if (kind == 7) {
            g.setColor(Color.SECONDARY);
        }
        g.fillOval(prevPixelX - radius, prevPixelY - radius, radius * 2, radius * 2);
    }


    protected void emitParticles() {
        if (images != null) {
            // Fires on frameCount 1, 4, 7, and so on; frame 0 gives -1 % 3 = -1 and is skipped.
            if ((frameCount - 1) % 3 == 0) {
                SpriteBatch sp = GameContext.getSpriteBatch();
                sp.pick(images.length);
                sp.jitter(size / 2);
                sp.jitter(size / 2);
            }
        }
    }

    protected void updateAnimation() {
        if (cooldown > 0) {
            emitParticles();
            // Reaching animPeriod ends the cooldown within the same call.
            cooldown++;
            if (animPeriod <= cooldown) {
                cooldown = 0;
            }
        }
        if (health == 0) {
            // Cycles cooldown through 0, 1, 2 while health is exactly 0.
            cooldown = (cooldown + 1) % 3;
        }
    }


    public void setScale(double d) {
    }

    public void setX(double f) {
        // The (int) cast truncates toward zero, e.g. 3.7 gives 3 and -3.7 gives -3.
        pixelX = (int) f;
        posX = f;
    }

    public void setY(double f) {
        pixelY = (int) f;
        posY = f;
    }

    public void setPosition(double f1, double f2) {
        pixelX = (int) f1;
        posX = f1;
        pixelY = (int) f2;
        posY = f2;
    }

    /**
     * Starts the death effect directly. onSpawn runs only if the effect was not already active,
     * and frameCount restarts at 0.
     */
    public void spawn() {
        health = 0;
        if (!active) {
            onSpawn();
        }
        active = true;
        frameCount = 0;
    }

    public void remove() {
        spawn();
        // Jumping frameCount to lifetime makes isExpired true without playing the effect, and
        // finalize then disposes the images.
        frameCount = lifetime;
        finalize();
    }

    public double getRelativeX(GameEntity other) {
        return 0;
    }

    public double getRelativeY(GameEntity other) {
        return 0;
    }

    /**
     * Returns the index of the lowest-index actor whose box the entity would enter this step, or
     * -1. Boxes use width and height halved with integer division, so width 33 gives 16.0.
     * desiredX and desiredY are fixed before the loop. posX, posY and the velocities change as
     * each hit is resolved, so later actors are tested against the original target but pushed from
     * the corrected position.
     */
    public int checkCollisions(ObjectList<Actor> objs) {
        if (skipCollision || objs == null) {
            return -1;
        }

        double origX = posX;
        double origY = posY;
        double desiredX = posX + velocityX + accelX;
        double desiredY = posY + velocityY + accelY;
        double origDeltaX = velocityX;
        double origDeltaY = velocityY;
        double halfW = width / 2;
        double halfH = height / 2;
        int idx = -1;

        for (int i = objs.size() - 1; i >= 0; i--) {
            Actor other = objs.get(i);
            if (!collidesWithAll) {
                if (other == null || other.isFinished()) {
                    continue;
                }
            }
            double oX = other.posX;
            double oY = other.posY;
            double oHalfW = other.width / 2;
            double oHalfH = other.height / 2;
            double distX = desiredX - oX;
            double distY = desiredY - oY;
            double totalHalfW = halfW + oHalfW;
            double totalHalfH = halfH + oHalfH;
            if (MathUtil.abs(distX) < totalHalfW &&
                    MathUtil.abs(distY) < totalHalfH) {
                onHitActor(other);
                other.onTouched(this);
                // dirX / dirY: side of the other actor to push this entity to (0 = no push on that axis)
                int dirX;
                int dirY;

                // Already overlapping on x means the contact is from above or below, so the push
                // is on Y. Already overlapping on y means the push is on X. Otherwise the y gap is
                // projected at the time the x edges meet: about equal to totalHalfH pushes on both
                // axes, smaller pushes on Y, and larger pushes on X.
                double tx = MathUtil.abs(posX - oX);
                if (tx < totalHalfW) {
                    dirY = (oY < posY) ? 1 : -1;
                    dirX = 0;
                } else {
                    double ty = MathUtil.abs(posY - oY);
                    if (ty < totalHalfH) {
                        dirY = 0;
                        dirX = (oX < posX) ? 1 : -1;
                    } else {
                        double moveX = MathUtil.abs(posX - oX) - totalHalfW;
                        double moveDX = MathUtil.abs(velocityX + accelX);
                        double t = moveX / moveDX;
                        double future = MathUtil.abs(posY + t * (velocityY + accelY) - oY);
                        if (velocityY == 0 && accelY == 0) {
                            dirY = (oY < posY) ? 1 : -1;
                            dirX = 0;
                        } else if (MathUtil.abs(future - totalHalfH) < 1e-5) {
                            dirY = (oY < posY) ? 1 : -1;
                            dirX = (oX < posX) ? 1 : -1;
                        } else if (future < totalHalfH) {
                            dirY = (oY < posY) ? 1 : -1;
                            dirX = 0;
                        } else {
                            dirY = 0;
                            dirX = (oX < posX) ? 1 : -1;
                        }
                    }
                }

                // Places the entity flush against the chosen side. With the other at x = 100, its
                // half width 10 and this half width 8, dirX = 1 gives x = 118.
                double adjX;
                if (dirX == 1) {
                    adjX = oX + oHalfW + halfW;
                    setX(adjX);
                } else if (dirX == -1) {
                    adjX = oX - oHalfW - halfW;
                    setX(adjX);
                }
                if (dirX != 0) {
                    accelX = 0;
                    velocityX = 0;
                }

                double adjY;
                if (dirY == 1) {
                    adjY = oY + oHalfH + halfH;
                    setY(adjY);
                } else if (dirY == -1) {
                    adjY = oY - oHalfH - halfH;
                    setY(adjY);
                }
                if (dirY != 0) {
                    accelY = 0;
                    velocityY = 0;
                }

                idx = i;
            }
        }

        if (idx != -1) {
            Actor other = objs.get(idx);
            // Only the recorded actor gets the follow-up checks. Reverting restores velocity but
            // not knockback.
            correctPosition(other, origX, origY, origDeltaX, origDeltaY);
            if (shouldStopAt(other, origX, origY, origDeltaX, origDeltaY)) {
                setPosition(origX, origY);
                velocityX = origDeltaX;
                velocityY = origDeltaY;
                idx = -1;
            }
        }

        return idx;
    }

    protected void correctPosition(Actor other, double origX, double origY, double origDeltaX, double origDeltaY) {
        // When the original velocity is at most 100 per axis but a push moved the entity more than
        // 100 from where it started, that axis snaps back. For example, a move from 50 to 200
        // reverts to 50.
        if (MathUtil.abs(origDeltaX) <= 100 && MathUtil.abs(origDeltaY) <= 100) {
            if (100 < MathUtil.abs(origX - posX)) {
                setX(origX);
            }
            if (100 < MathUtil.abs(origY - posY)) {
                setY(origY);
            }
        }
    }

    public void onHitActor(Actor other) {
    }

    public void addVelocity(double f1, double f2) {
        // Adds to knockback rather than velocity, so it fades through friction in update.
        accelX += f1;
        accelY += f2;
    }

    /**
     * Called once when the death effect begins. onActivate runs on each later effect frame.
     */
    protected void onSpawn() {
    }

    protected void onActivate() {
    }

    public boolean isExpired() {
        // For example, with lifetime 100 the entity expires once the effect counter reaches 100.
        return active && lifetime <= frameCount;
    }

    public boolean isFinished() {
        return isExpired();
    }

    public boolean isInCooldown() {
        return cooldown != 0;
    }

    @Override
    public void finalize() {
        if (imageGrid != null) {
            for (int i = 0; i < imageGrid.length; i++) {
                for (int j = 0; j < imageGrid[i].length; j++) {
                    if (imageGrid[i][j] != null) {
                        imageGrid[i][j].dispose();
                    }
                }
            }
        }
        if (images != null) {
            for (int i = images.length - 1; i >= 0; i--) {
                images[i].dispose();
            }
        }
    }
}
