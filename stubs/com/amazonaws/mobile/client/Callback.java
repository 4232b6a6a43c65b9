// Stand-in for the AWS Mobile Client's result callback (sign-in stand-in, see AWSMobileClient).
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
