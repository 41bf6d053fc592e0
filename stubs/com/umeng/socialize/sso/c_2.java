// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.SinaSsoHandler (obfuscated name c_2).
package com.umeng.socialize.sso;

public class c_2 extends e {
}
