/*
 * Holds one shared constant, the array of donation tier keys, indexed by tier.
 */
package jp.ne.valrevex.android.game.maze;

public class DonationLevels {
	/**
	 * 寄付の金額帯ごとのキー。低額から高額の順で並ぶ
	 */
	public static final String[] donationKeys = new String[]{"maze_donation_low", "maze_donation_middle", "maze_donation_high"};

}
