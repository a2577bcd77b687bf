// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by any registry: holds only what this app calls.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 = success. */
    void onInit(int code);
}
