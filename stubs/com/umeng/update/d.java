// Stand-in for the Umeng update SDK listener com.umeng.update.UmengUpdateListener (obfuscated name d):
// a(status, info) is onUpdateReturned; status 0 = has update, 1 = no update, 3 = time out.
package com.umeng.update;

public interface d {
    void a(int updateStatus, f updateInfo);
}
