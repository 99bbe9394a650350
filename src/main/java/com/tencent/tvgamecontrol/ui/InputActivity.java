/*
 * Mirrors a remote text field on this device: onCreate announces STATE_ENTER_TEXT_INPUT, fills the
 * EditText from the intent and schedules the soft keyboard, and user edits are sent as
 * COMMAND_INPUT_TEXT. SocketListener callbacks never touch views; they post messages to myHandler,
 * which updates the buttons and text, shows or hides a blocking tip dialog, or finishes. The
 * needNotify flag pairs setEditText with the TextWatcher so that text set by code is not sent
 * back. Leaving through finish() clears needNotifyPause, so onStop reports no background state.
 */
package com.tencent.tvgamecontrol.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.ICommunicate;

public class InputActivity extends BaseActivity {
    private static final String TAG = "InputActivity";
    private Context mContext = null;
    private EditText editText = null;
    private Button btPrevious = null;
    private Button btNext = null;
    /**
     * These are set from intent extras at start and later from set-state messages; hasNext false
     * labels the next button with R.string.complete and makes its click finish the activity.
     */
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    /**
     * True means the next afterTextChanged comes from the user and must be sent; setEditText sets
     * it false, and the watcher skips exactly one callback and then resets it to true.
     */
    private boolean needNotify = true;
    private InputMethodManager imm = null;
    private Dialog notifyDialog = null;

    private static final int MSG_SHOW_SOFT_INPUT = 0;
    private static final int MSG_HANDLE_FOCUS_CHANGE = 1;
    private static final int MSG_ACTIVITY_EXIT = 2;
    private static final int MSG_SHOW_TIPS = 3;
    private static final int MSG_HIDE_TIPS = 4;
    /**
     * Milliseconds before MSG_SHOW_SOFT_INPUT runs; used after both onCreate and onRestart.
     */
    private static final int DELAY_TIME = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Enter InputActivity.");
        mContext = InputActivity.this;

        initUI();

        socketListener = new SocketListener();
        // Registered under TAG, the same key that onDestroy uses to remove it.
        mCommunicate.addConnectionListener(TAG, socketListener);
        mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_GAME_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_ENTER_TEXT_INPUT, null));

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Deferred so that showSoftInput runs later from the handler rather than inside onCreate.
        myHandler.sendEmptyMessageDelayed(MSG_SHOW_SOFT_INPUT, DELAY_TIME);
    }

    /**
     * needNotifyPause is cleared in finish(), so leaving the activity does not report a pause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        needNotifyPause = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sends STATE_TO_FOREGROUND only when needNotifyPause is set, pairing with the
        // STATE_TO_BACKGROUND that onStop sent; the keyboard request is scheduled again on every
        // restart.
        if (needNotifyPause) {
            mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_GAME_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_TO_FOREGROUND, null));
        }
        myHandler.sendEmptyMessageDelayed(MSG_SHOW_SOFT_INPUT, DELAY_TIME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needNotifyPause) {
            mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_GAME_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_TO_BACKGROUND, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent here as well as in finish(), so a destruction that skips finish() still asks the
        // remote side to hide its soft input; removing the listener stops further posts to
        // myHandler.
        mCommunicate.sendData(DataPackage.packTextInput(TextInputProtocol.COMMAND_HIDE_SOFTINPUT, null));
        mCommunicate.removeConnectionListener(TAG);
    }

    @Override
    public void finish() {
        // Cleared before super.finish() so the onStop that follows skips STATE_TO_BACKGROUND.
        needNotifyPause = false;
        // editText is assigned in initUI during onCreate, so this relies on onCreate having run.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        mCommunicate.sendData(DataPackage.packTextInput(TextInputProtocol.COMMAND_HIDE_SOFTINPUT, null));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, which goes through the finish()
        // override and its hide-keyboard messages.
        super.onBackPressed();
    }

    @Override
    public void onHeartBeatClosed() {
        // Hides the local keyboard before the base class handles the lost heartbeat.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.onHeartBeatClosed();
    }

    private void initUI() {
        setContentView(R.layout.activity_input_text);

        btPrevious = (Button) findViewById(R.id.bt_previous);
        btPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommunicate.sendData(DataPackage.packTextInput(TextInputProtocol.COMMAND_MOVE_PREVIOUS, null));
                // Cleared through setEditText so the emptied field is not sent back as
                // COMMAND_INPUT_TEXT.
                setEditText("");
            }
        });

        btNext = (Button) findViewById(R.id.bt_next);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommunicate.sendData(DataPackage.packTextInput(TextInputProtocol.COMMAND_MOVE_NEXT, null));
                setEditText("");

                // With no next field the button shows complete, so the click sends MOVE_NEXT and
                // then closes the input screen.
                if (hasNext == false) {
                    finish();
                }
            }
        });

        editText = (EditText) findViewById(R.id.edit);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Example: setEditText("abc") sets needNotify false, and setText fires this
                // callback once, which only resets the flag. The user's next keystroke then sends
                // the whole current text, not just the change.
                if (needNotify) {
                    mCommunicate.sendData(DataPackage.packTextInput(TextInputProtocol.COMMAND_INPUT_TEXT, s.toString()));
                } else {
                    needNotify = true;
                }
            }
        });

        // A missing "text" extra passes null to setEditText; the flags default to false, which
        // disables previous and shows complete.
        setEditText(getIntent().getStringExtra("text"));
        hasPrevious = getIntent().getBooleanExtra("hasPrevious", false);
        hasNext = getIntent().getBooleanExtra("hasNext", false);
        if (hasPrevious) {
            btPrevious.setEnabled(true);
        } else {
            btPrevious.setEnabled(false);
        }

        if (hasNext) {
            btNext.setText(R.string.next);
        } else {
            btNext.setText(R.string.complete);
        }
    }

    private void setEditText(String str) {
        needNotify = false;
        editText.setText(str);
        Editable etable = editText.getText();
        // Puts the cursor after the last character so that typing continues at the end.
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Bound to the main looper, so UI changes requested from SocketListener callbacks run on the
     * UI thread whatever thread delivers them.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SOFT_INPUT:
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    break;
                case MSG_HANDLE_FOCUS_CHANGE:
                    SetStateProtocol.RequestMsg stateRequest = (SetStateProtocol.RequestMsg) msg.obj;
                    // mParams holds hasPrevious, hasNext and the field's text, in that order;
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // value, null included, counts as false.
                    hasPrevious = Boolean.valueOf(stateRequest.mParams[0]);
                    hasNext = Boolean.valueOf(stateRequest.mParams[1]);
                    if (hasPrevious) {
                        btPrevious.setEnabled(true);
                    } else {
                        btPrevious.setEnabled(false);
                    }

                    if (hasNext) {
                        btNext.setText(R.string.next);
                    } else {
                        btNext.setText(R.string.complete);
                    }
                    setEditText(stateRequest.mParams[2]);
                    break;
                case MSG_ACTIVITY_EXIT:
                    Log.i(TAG, "MSG_ACTIVITY_EXIT");
                    InputActivity.this.finish();
                    break;
                case MSG_SHOW_TIPS:
                    // Built once and reused; it is not cancelable, so only MSG_HIDE_TIPS, posted
                    // when the game reports STATE_TO_FOREGROUND, dismisses it.
                    if (notifyDialog == null) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                        dialogBuilder.setMessage(getString(R.string.tvhall_to_background));
                        dialogBuilder.setCancelable(false);
                        notifyDialog = dialogBuilder.create();
                    }
                    notifyDialog.show();
                    break;
                case MSG_HIDE_TIPS:
                    // Guards against a hide that arrives before any show, while notifyDialog is
                    // still null.
                    if (notifyDialog != null && notifyDialog.isShowing()) {
                        notifyDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class SocketListener implements ICommunicate.Listener {
        @Override
        public boolean onConnectSuccess() {
            return false;
        }

        @Override
        public boolean onConnectFail() {
            Log.i(TAG, "onConnectFail!");
            // Closes the screen through the handler rather than by calling finish() from inside
            // the callback.
            myHandler.sendEmptyMessage(MSG_ACTIVITY_EXIT);
            return false;
        }

        @Override
        public boolean onDisConnect() {
            return false;
        }

        @Override
        public boolean onReceive(DataPackage msgReceive) {
            // Set true for background, foreground and launch-text-input messages; a game close
            // still returns false after posting MSG_ACTIVITY_EXIT, and other types or subjects
            // return false untouched.
            boolean msgResolved = false;
            switch (msgReceive.msgType) {
                case StateChangeProtocol.RequestMsg.PROTOCOL_TYPE:
                    StateChangeProtocol.RequestMsg request = DataPackage.unpackStateChange(msgReceive);
                    if (request != null && request.mSubject == StateChangeProtocol.RequestMsg.SUBJECT_GAME) {
                        if (request.mState == StateChangeProtocol.RequestMsg.STATE_CLOSE) {
                            Log.i(TAG, "Game is closed!");
                            myHandler.sendEmptyMessage(MSG_ACTIVITY_EXIT);
                        } else if (request.mState == StateChangeProtocol.RequestMsg.STATE_TO_BACKGROUND) {
                            Log.i(TAG, "TVGame to background!");
                            myHandler.sendEmptyMessage(MSG_SHOW_TIPS);
                            msgResolved = true;
                        } else if (request.mState == StateChangeProtocol.RequestMsg.STATE_TO_FOREGROUND) {
                            Log.i(TAG, "TVGame to foreground!");
                            myHandler.sendEmptyMessage(MSG_HIDE_TIPS);
                            msgResolved = true;
                        }
                    }
                    break;
                case SetStateProtocol.RequestMsg.PROTOCOL_TYPE: {
                    SetStateProtocol.RequestMsg setStateRequest = DataPackage.unpackSetState(msgReceive);
                    // Only a set-state aimed at the game controller with STATE_LAUNCH_TEXT_INPUT
                    // is taken; the whole request goes to the handler as msg.obj.
                    if (setStateRequest != null && setStateRequest.mTarget == SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER
                            && setStateRequest.mState == SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT) {
                        Log.i(TAG, "Game enter text input.");
                        Message msg = myHandler.obtainMessage(MSG_HANDLE_FOCUS_CHANGE);
                        msg.obj = setStateRequest;
                        myHandler.sendMessage(msg);
                        msgResolved = true;
                    }
                    break;
                }
            }

            return msgResolved;
        }

        @Override
        public boolean onGetDelayTime(short time) {
            return false;
        }
    }
}
