// Stand-in for the AWS Mobile Client's user state listener (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobile.client;

public interface UserStateListener {
    void onUserStateChanged(UserStateDetails details);
}
