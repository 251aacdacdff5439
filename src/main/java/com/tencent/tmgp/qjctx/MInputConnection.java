/*
 * Turns input-method text into character events for the game view. Composing text is sent as
 * characters at once and remembered. The next setComposingText or commitText first sends one
 * backspace per remembered code point, then sends the new text. finishComposingText forgets the
 * composition without erasing it.
 */
package com.tencent.tmgp.qjctx;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class MInputConnection extends BaseInputConnection {

  private GameView mView;

  public MInputConnection(View targetView, Boolean fullEditor) { 
    super(targetView, fullEditor); 
    // The target view must be a GameView, otherwise this cast throws ClassCastException.
    mView = (GameView)targetView; 
  }
  
  // sends one backspace per code point of the pending composition
  private void deleteComposeText() { 
    if (mOldComposeTex != null) {
      // Counts code points, not chars, so a surrogate pair gets one backspace, matching the single
      // KEY_CHAR it was sent as.
      int charLen = mOldComposeTex.codePointCount(0, mOldComposeTex.length());
      
      Log.i(GameView.TAG, "deleteComposeText "+charLen);
      for (int i=0; i<charLen; ++i) {
        // Each backspace is sent as a down, char, up triple with character code 8.
        mView.OnInputEvent(GameView.KEY_DOWN, GameView.KKC_BACK, 8);
        mView.OnInputEvent(GameView.KEY_CHAR, GameView.KKC_BACK, 8);
        mView.OnInputEvent(GameView.KEY_UP, GameView.KKC_BACK, 8);
      }
      mOldComposeTex = null;
    }
  }

  private String mOldComposeTex;
  
  @Override 
  public boolean finishComposingText() { 
    Log.i(GameView.TAG, "finishComposingText"); 
    mOldComposeTex = null;
    return true; 
  }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    deleteComposeText();

    String str = text.toString();
    int charLen = str.codePointCount(0, str.length());
    for (int i=0; i<charLen; ++i) {
      // offsetByCodePoints maps the i-th code point to its char index. In "a😀b", the third code
      // point starts at index 3.
      int unicode  = str.codePointAt(str.offsetByCodePoints(0, i));
      mView.OnInputEvent(GameView.KEY_CHAR,0,unicode);
    }
    mView.m_bCommitTex = true;    
    Log.i(GameView.TAG, "commitText "+charLen);
    
    return true;
  } 

  @Override 
  public boolean setComposingText(CharSequence text, int newCursorPosition) { 
    deleteComposeText();
    
    String str = text.toString();
    int charLen = str.codePointCount(0, str.length());
    for (int i=0; i<charLen; ++i) {
      int unicode  = str.codePointAt(str.offsetByCodePoints(0, i));
      mView.OnInputEvent(GameView.KEY_CHAR,0,unicode);
    }
    // Remembered so that the next call can erase exactly what was sent here.
    mOldComposeTex = str;
    Log.i(GameView.TAG, "setComposingText "+charLen);
    
    return true; 
  } 

}
