/*
 * Builds the registration form, keeps the register button enabled only while the input is
 * complete, and forwards taps to the presenter. The code button starts a chain of steps. It is
 * disabled, the presenter checks the phone, and an unregistered number opens a no-captcha
 * verification screen. A successful result passes its sessionID to the presenter's sendcode, and
 * the presenter then calls starthandler, whose Handler counts down before re-enabling the button.
 * The first global layout measures how far the phone row must rise to sit under the toolbar.
 * Keyboard shown and hidden events then animate the form and the button by those measured amounts.
 */
package com.norleno.wogame.fragment.login.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.util.CheckUtil;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;
import com.norleno.wogame.util.ToastUtil;

import java.util.Map;

@FindLayout(layout = R.layout.fragment_layout_register)
public class RegisterVu extends BaseVu<RegisterContract.Presenter> implements RegisterContract.IView, View.OnClickListener {
    @FindView(R.id.et__register_phone)
    EditText et_register_phone;
    @FindView(R.id.et__register_pwd)
    EditText et_register_pwd;
    @FindView(R.id.img_register_clear)
    ImageView img_register_clear;
    @FindView(R.id.et_register_code)
    EditText et_register_code;
    @FindView(R.id.tv_register_code)
    TextView tv_register_code;
    @FindView(R.id.tv_register_already)
    TextView tv_register_already;
    @FindView(R.id.img_register_clearcode)
    ImageView img_register_clearcode;
    @FindView(R.id.img_register_clearpwd)
    ImageView img_register_clearpwd;
    /**
     * Toolbar title created in initTitle; it stays blank until the keyboard-shown animation ends,
     * and it is cleared again after the keyboard-hidden animation.
     */
    TextView tv;
    @FindView(R.id.btn_register_login)
    Button btn_register_login;
    @FindView(R.id.rl_register_root)
    RelativeLayout rl_register_root;
    @FindView(R.id.rl_register_phone)
    RelativeLayout rl_register_phone;
    @FindView(R.id.cb_register_eye)
    CheckBox cb_register_eye;
    /**
     * Created in initTitle as the toolbar's left view; a tap on it hands the back press to the
     * presenter.
     */
    ImageView img_register_back;
    /**
     * Stored in initTitle; the first global layout reads its height to compute move.
     */
    AppToolbar appToolbar;
    /**
     * Kept in a field so onGlobalLayout can remove itself from the root's ViewTreeObserver.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Reassigned on every keyboard change; each animation starts from the root's current
     * translationY.
     */
    ObjectAnimator animator;
    ObjectAnimator btn_animator;
    /**
     * move is the translationY that lifts the phone row to just under the toolbar. btnHeight is the
     * register button's height. Both are measured on the first layout.
     */
    int move, btnHeight;


    // 验证码倒计时，每秒更新一次按钮文字
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Every countdown step arrives as a message with what 0 and the seconds left in arg1;
        // stophandler removes the pending step and ends the chain.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Traced from starthandler, which sends arg1 60: the button shows 60 at once, then
                // 59 one second later, and so on down to 1 at about 59 s. At about 60 s arg1
                // reaches 0, and this branch resets the button.
                if (msg.arg1 > 0) {
                    tv_register_code.setText("重新获取(" + msg.arg1 + ")");
                    Message message = Message.obtain();
                    message.arg1 = msg.arg1 - 1;
                    message.what = 0;
                    // A fresh message is needed because msg is recycled after handleMessage
                    // returns.
                    sendMessageDelayed(message, 1000);
                } else {
                    // This is the only place the countdown makes the code button tappable again.
                    tv_register_code.setClickable(true);
                    tv_register_code.setText("获取验证号码");

                }
            }


        }
    };
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(View view) {
        // Runs once: it removes itself after measuring, so later layout changes do not update move
        // or btnHeight.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                // r.top is the top of the visible window area, which sits below the status bar.
                mPresenter.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // 计算手机号输入区上移到标题栏下方所需的距离
                int height = appToolbar.getHeight();
                int[] loc = new int[2];
                btnHeight = btn_register_login.getHeight();
                rl_register_phone.getLocationOnScreen(loc);
                // Example: with the phone row at screen y 600, a toolbar 150 high and r.top 60,
                // move = -(600 - 150 - 60) = -390, which lifts the row to y 210, just under the
                // toolbar.
                move = -(loc[1] - height - r.top);
                rl_register_root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        };


        et_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Any edit to the phone number clears the already-registered message that
                // checkphone may have shown.
                tv_register_already.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(editable)) {
                    img_register_clear.setVisibility(View.GONE);
                } else {
                    img_register_clear.setVisibility(View.VISIBLE);
                }
                // Each of the three watchers re-runs updateState, so the register button follows
                // every edit to any field.
                updateState();

            }
        });
        // On gaining focus the icon appears only if there is text; losing focus always hides it.
        // Together with the watcher, this means the icon is visible only for a focused, non-empty
        // field.
        et_register_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(et_register_phone.getText())) {

                    } else {
                        img_register_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_register_clear.setVisibility(View.GONE);
                }
            }
        });
        // Works the same way as the phone watcher, for the code field and its clear icon.
        et_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    img_register_clearcode.setVisibility(View.GONE);
                } else {
                    img_register_clearcode.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        et_register_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(et_register_code.getText())) {

                    } else {
                        img_register_clearcode.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_register_clearcode.setVisibility(View.GONE);
                }
            }
        });
        // Works the same way as the phone watcher, for the password field and its clear icon.
        et_register_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    img_register_clearpwd.setVisibility(View.GONE);
                } else {
                    img_register_clearpwd.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        et_register_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(et_register_pwd.getText())) {

                    } else {
                        img_register_clearpwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_register_clearpwd.setVisibility(View.GONE);
                }
            }
        });
        // These taps, and the register button's, go to onClick, which dispatches on the view id.
        img_register_clear.setOnClickListener(this);
        img_register_clearcode.setOnClickListener(this);
        img_register_clearpwd.setOnClickListener(this);
        tv_register_code.setOnClickListener(this);
        // Registered here and removed by the listener itself after the first layout.
        rl_register_root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);//注册布局改变监听
        rl_register_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving focus to the root takes it away from the text fields, so their focus
                // listeners hide the clear icons before the keyboard is dismissed.
                rl_register_root.setFocusable(true);
                rl_register_root.setFocusableInTouchMode(true);
                rl_register_root.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rl_register_root.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the root's normal touch handling
                // still runs.
                return false;
            }
        });
        // Checked shows the password as plain text and unchecked masks it; either way the field
        // takes focus again.
        cb_register_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_register_pwd.requestFocus();
                    // The cursor is placed after the last character, so typing continues at the
                    // end of the text after the input type changes.
                    et_register_pwd.setSelection(et_register_pwd.getText().toString().toCharArray().length);
                } else {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_register_pwd.requestFocus();
                    et_register_pwd.setSelection(et_register_pwd.getText().toString().toCharArray().length);
                }
            }
        });
        btn_register_login.setOnClickListener(this);
        // Sets the button state for the initial, empty fields before any edit happens.
        updateState();
    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        this.appToolbar = appToolbar;
        tv = appToolbar.createCenterView(TextView.class);
        // Left blank here; the keyboard-shown animation fills it in.
        tv.setText("");
        tv.getPaint().setFakeBoldText(true);
        img_register_back = appToolbar.createLeftView(ImageView.class);
        img_register_back.setImageResource(R.drawable.ic_comon_blackback);
        appToolbar.setAlpha(1);
        appToolbar.build();
        img_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon defers to the presenter's back handling instead of closing
                // anything itself.
                mPresenter.onBackPressed();
            }
        });


        return true;
    }

    @Override
    public void initStatusLayout(StateLayout mLayout) {
        super.initStatusLayout(mLayout);
    }

    @Override
    public void setchecktext(String text) {
        // An empty string clears the message; the phone watcher also clears it whenever the number
        // changes.
        tv_register_already.setText(text);
    }

    @Override
    public void starthandler(boolean start) {
        // Only true starts the countdown: it sends 60 to the handler and disables the button.
        // False does nothing.
        if (start) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = 60;
            handler.sendMessage(message);
            // sendMessage only queues the first step, so the button is disabled before the handler
            // shows 60.
            tv_register_code.setClickable(false);
        }


    }

    @Override
    public void stophandler() {
        // The null token removes every pending callback and message, which stops a running
        // countdown partway through.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_register_clear:
                et_register_phone.setText("");
                break;
            case R.id.img_register_clearcode:
                et_register_code.setText("");
                break;
            case R.id.img_register_clearpwd:
                et_register_pwd.setText("");
                break;
            case R.id.tv_register_code:
                // A non-empty number disables the button, so repeated taps cannot send more
                // checks; checkphone or the verification callbacks enable it again. An empty
                // number only shows a toast.
                if (!TextUtils.isEmpty(et_register_phone.getText())) {
                    setCodeClickable(false);
                    mPresenter.checkphone(et_register_phone.getText().toString());//进行手机号的判断,是否注册，发送先判断
                } else {
                    Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register_login:
                // register is called only when CheckUtil.checkInputState returns true for the
                // three fields.
                if (CheckUtil.checkInputState(et_register_phone, et_register_pwd, et_register_code, true)) {
                    mPresenter.register(et_register_phone.getText().toString(), et_register_code.getText().toString(), et_register_pwd.getText().toString());
                }
                break;
            default:
                break;

        }

    }

    private void updateState() {
        // The button is enabled only when this check passes, the phone number has exactly 11
        // characters, and both the password and the code are non-empty; every other case disables
        // it.
        if (CheckUtil.checkInputEmpty(et_register_phone, et_register_pwd, null, false)) {
            Log.e("bbb", et_register_phone.getText().toString().toCharArray().length + "");
            // Example: "1380013800" has 10 characters, so the button stays disabled whatever the
            // other fields hold.
            if ((et_register_phone.getText().toString().toCharArray().length == 11)) {
                if (et_register_pwd.getText().toString().toCharArray().length > 0 && et_register_code.getText().toString().toCharArray().length > 0) {
                    btn_register_login.setEnabled(true);
                } else {
                    btn_register_login.setEnabled(false);
                }
            } else {
                btn_register_login.setEnabled(false);
            }
        } else {
            btn_register_login.setEnabled(false);
        }
    }

    @Override
    public void OnSoftKeyboardStateChanged(boolean shown) {
        if (shown) {
            // The root slides by move and the button by -btnHeight / 2 (integer division: height 135
            // gives -67), both over 300 ms. The end listener is added after start() but still
            // fires when the animation ends.
            animator = ObjectAnimator.ofFloat(rl_register_root, "translationY", move);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("新用户注册");
                }
            });
            btn_animator = ObjectAnimator.ofFloat(btn_register_login, "translationY", -btnHeight / 2);
            btn_animator.setDuration(300);
            btn_animator.start();

        } else {
            // Hidden keyboard: the root and the button slide back to translationY 0 over 300 ms,
            // and the title is cleared when the root animation ends.
            animator = ObjectAnimator.ofFloat(rl_register_root, "translationY", 0f);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("");
                }
            });

            btn_animator = ObjectAnimator.ofFloat(btn_register_login, "translationY", 0f);
            btn_animator.setDuration(300);
            btn_animator.start();

        }
    }

    @Override
    public void startSecurityUI(boolean show) {
        if (show) {
            startVerifyUI();
        }
    }

    @Override
    public void setCodeClickable(boolean clickable) {
        // Called before checkphone to disable the button, and with true to restore it after a
        // failed check, a registered number, or the end of verification.
        tv_register_code.setClickable(clickable);
    }

    /*************************************************************阿里云安全验证**************************************************************************************/
    private void startVerifyUI() {
        // Opens the no-captcha verification screen with the "0335" argument and the presenter's
        // activity. Pressing back or getting any result re-enables the code button.
        VerifyActivity.startSimpleVerifyUI(mPresenter.getActivity(), VerifyType.NOCAPTCHA, "0335", null, new IActivityCallback() {
            @Override
            public void onNotifyBackPressed() {
                setCodeClickable(true);
            }

            @Override
            public void onResult(int resultCode, Map<String, String> map) {
                setCodeClickable(true);
                // Result 0 shows the returned map in a toast, and 1 passes the map's sessionID to
                // sendcode with the current phone text. Any other code only re-enables the button.
                switch (resultCode) {
                    case 0://失败
                        ToastUtil.showShort("code" + map.toString());
                        Log.e("aaa", map.toString());
                        break;

                    case 1://成功
                        Log.e("http", map.get("sessionID"));
                        mPresenter.sendcode(String.valueOf(et_register_phone.getText()), map.get("sessionID"));
                        break;

                }
            }
        });
    }
}
