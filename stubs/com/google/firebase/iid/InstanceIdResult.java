// Stand-in for Firebase Instance ID (not served here): the instance's token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
