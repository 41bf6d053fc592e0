// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity (obfuscated name n).
package com.umeng.socialize.bean;

public class n {
}
