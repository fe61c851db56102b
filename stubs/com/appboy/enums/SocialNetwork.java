// Stand-in for the Appboy SDK's com.appboy.enums.SocialNetwork, the network a share is logged for.
package com.appboy.enums;

public enum SocialNetwork {
    FACEBOOK,
    TWITTER,
    GOOGLE
}
