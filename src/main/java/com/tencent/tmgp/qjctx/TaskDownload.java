/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.tmgp.qjctx;

public class TaskDownload {
}
