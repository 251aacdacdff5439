/*
 * Holds a mutable login mode, one of three int constants, starting at NEW_LOGIN.
 */
package com.tencent.tmgp.qjctx;

class LoginState {

  public static final int NEW_LOGIN   = 0;
  public static final int LAST_LOGIN  = 1;
  public static final int WX_REFRESH  = 2;

  public int mState;
  public LoginState() {
    mState = NEW_LOGIN;
  }

}
