// Stand-in for the Umeng update SDK class com.umeng.update.UpdateResponse.
package com.umeng.update;

public class UpdateResponse {
}
