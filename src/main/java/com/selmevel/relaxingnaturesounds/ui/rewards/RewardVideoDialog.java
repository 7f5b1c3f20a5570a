/*
 * Declares an empty class with no fields or methods.
 */
package com.selmevel.relaxingnaturesounds.ui.rewards;

public class RewardVideoDialog {
}
