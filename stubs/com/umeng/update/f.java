// Stand-in for the Umeng update SDK class com.umeng.update.UpdateResponse (obfuscated name f).
package com.umeng.update;

public class f {
}
