// Stand-in for Facebook Audience Network's RewardData (not available): the app only declares a field.
package com.facebook.ads;

public class RewardData {
}
