/*
 * Builds and drives the password reset form: phone, code and new password fields, each with a
 * clear icon, plus a password visibility toggle, the code button and the submit button. Field
 * edits recompute whether submit is enabled. The code button asks the presenter to check the
 * phone, opens the verification screen when told to, and on a pass asks for a code, after which a
 * Handler counts down 60 seconds before the button is usable again. Keyboard show and hide calls
 * slide the root and the submit button up or back.
 */
package com.norleno.wogame.fragment.login.forget;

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

import java.util.Map;

@FindLayout(layout = R.layout.fragment_layout_forget)
public class ForgetVu extends BaseVu<ForgetContract.Presenter> implements ForgetContract.IView {
    //顶部布局
    ImageView img_register_back;
    /**
     * Set in initTitle and read by the layout listener for the toolbar height.
     */
    AppToolbar appToolbar;

    @FindView(R.id.et_register_code)
    EditText et_register_code;
    @FindView(R.id.tv_register_code)
    TextView tv_register_code;
    @FindView(R.id.et__register_phone)
    EditText et_register_phone;
    @FindView(R.id.img_register_clear)
    ImageView img_register_clear;
    @FindView(R.id.rl_register_phone)
    RelativeLayout rl_register_phone;

    @FindView(R.id.et__register_pwd)
    EditText et_register_pwd;
    @FindView(R.id.img_register_clearpwd)
    ImageView img_register_clearpwd;


    @FindView(R.id.img_register_clearcode)
    ImageView img_register_clearcode;

    @FindView(R.id.cb_register_eye)
    CheckBox cb_register_eye;

    @FindView(R.id.btn_register_login)
    Button btn_register_login;

    @FindView(R.id.tv_register_already)
    TextView tv_register_already;

    /**
     * Root that slides up with the keyboard and also takes focus on touch so the fields blur.
     */
    @FindView(R.id.rl_register_root)
    RelativeLayout rl_register_root;
    /**
     * Replaced on every keyboard state change; only the latest animators are referenced.
     */
    ObjectAnimator animator;
    ObjectAnimator btn_animator;
    int move;
    /**
     * Center title view; its text changes only when a keyboard animation ends.
     */
    TextView tv;
    int btnHeight;
    /**
     * This listener runs on the first layout pass and then removes itself, so move and btnHeight
     * keep that first layout's values. With move = -(phone row top - toolbar height - visible
     * frame top), a row at 400px with a 150px toolbar and a 60px frame top gives -190. That lifts
     * the row to just under the toolbar.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mPresenter.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int height = appToolbar.getHeight();
            int[] location = new int[2];
            btnHeight = btn_register_login.getHeight();
            rl_register_phone.getLocationOnScreen(location);
            move = -(location[1]-height-r.top);
            rl_register_root.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView(View v) {
        // Any phone edit clears tv_register_already's text, toggles the clear icon by emptiness
        // and rechecks submit.
        et_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_register_already.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    img_register_clear.setVisibility(View.GONE);
                } else {
                    img_register_clear.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        // The clear icon shows on focus only when the field has text and hides on losing focus;
        // the code and password fields repeat this pattern.
        et_register_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_register_phone.getText())) {
                        img_register_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_register_clear.setVisibility(View.GONE);
                }
            }
        });
        // Same toggling as the phone field, without clearing tv_register_already.
        et_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    img_register_clearcode.setVisibility(View.GONE);
                } else {
                    img_register_clearcode.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        et_register_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_register_code.getText())) {
                        img_register_clearcode.setVisibility(View.VISIBLE);
                    }

                } else {
                    img_register_clearcode.setVisibility(View.GONE);
                }
            }
        });
        // Password edits update their clear icon and the submit state the same way.
        et_register_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    img_register_clearpwd.setVisibility(View.GONE);
                } else {
                    img_register_clearpwd.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        et_register_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_register_pwd.getText())) {
                        img_register_clearpwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_register_clearpwd.setVisibility(View.GONE);
                }
            }
        });

        //获取可是区域高度
        rl_register_root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // A touch anywhere on the root makes it focusable and takes focus, so the focused field
        // blurs and hides its clear icon, then the keyboard is hidden; returning false leaves the
        // touch to normal handling.
        rl_register_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_register_root.setFocusable(true);
                rl_register_root.setFocusableInTouchMode(true);
                rl_register_root.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                imm.hideSoftInputFromWindow(rl_register_root.getWindowToken(), 0);
                return false;
            }
        });
        // Each branch swaps between visible and masked password input, takes focus and puts the
        // caret at the text length, for example index 3 for "abc".
        cb_register_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_register_pwd.requestFocus();
                    et_register_pwd.setSelection(et_register_pwd.getText().toString().toCharArray().length);

                } else {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_register_pwd.requestFocus();
                    et_register_pwd.setSelection(et_register_pwd.getText().toString().toCharArray().length);
                }
            }
        });
        // All five click targets go to onClick in this class.
        img_register_clear.setOnClickListener(this);
        img_register_clearcode.setOnClickListener(this);
        img_register_clearpwd.setOnClickListener(this);
        tv_register_code.setOnClickListener(this);
        btn_register_login.setOnClickListener(this);
        // Run once so the submit button starts disabled, since an empty phone cannot have 11
        // characters.
        updateState();
    }

    @Override
    public boolean initTitle(AppToolbar toolbar) {
        appToolbar = toolbar;
        // The center title starts empty; OnSoftKeyboardStateChanged fills and clears it.
        tv = toolbar.createCenterView(TextView.class);
        tv.setText("");
        tv.getPaint().setFakeBoldText(true);

        img_register_back = toolbar.createLeftView(ImageView.class);
        img_register_back.setImageResource(R.drawable.ic_comon_blackback);

        toolbar.setAlpha(1);
        toolbar.build();
        // The back icon defers to the presenter's back handling.
        img_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onBackPressed();
            }
        });
        return true;
    }

    @Override
    public void initStatusLayout(StateLayout stateLayout) {
        super.initStatusLayout(stateLayout);
    }

    /**
     * Countdown driven by what == 0 messages: arg1 > 0 shows arg1 on the code button and posts
     * arg1 - 1 a second later, and arg1 == 0 makes the button clickable and restores its label.
     * Started at 60, it shows 60 down to 1, then resets after about 60 seconds. The no-argument
     * Handler binds to the looper of the thread that constructs this Vu.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (msg.arg1 > 0) {
                    tv_register_code.setText("重新获取(" + msg.arg1 + ")");
                    Message message = Message.obtain();
                    message.arg1 = msg.arg1 - 1;
                    message.what = 0;
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    tv_register_code.setClickable(true);
                    tv_register_code.setText("获取验证号码");
                }

            }
        }
    };

    /**
     * Only true starts it: an immediate message with arg1 = 60, and the button made unclickable;
     * false does nothing.
     */
    @Override
    public void starthandler(boolean open) {
        if (open) {
            //发消息来一份过来
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = 60;
            handler.sendMessage(message);
            tv_register_code.setClickable(false);
        }
    }

    @Override
    public void stophandler() {
        // Passing null removes every pending message and callback, ending the countdown where it
        // stands; button text and clickability stay as they are.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The code button needs a non-empty phone; it stays unclickable until checkphone
            // fails, verification returns or the countdown finishes.
            case R.id.tv_register_code:
                if (!TextUtils.isEmpty(et_register_phone.getText())) {
                    mPresenter.checkphone(et_register_phone.getText().toString());
                    tv_register_code.setClickable(false);
                } else {
                    Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_register_clearcode:
                et_register_code.setText("");
                break;
            case R.id.img_register_clear:
                et_register_phone.setText("");
                break;
            case R.id.img_register_clearpwd:
                et_register_pwd.setText("");
                break;
            case R.id.btn_register_login:
                // Submit sends phone, code and password only when CheckUtil.checkInputState
                // accepts the three fields.
                if (CheckUtil.checkInputState(et_register_phone, et_register_pwd, et_register_code, true)) {
                    mPresenter.register(et_register_phone.getText().toString(), et_register_code.getText().toString(), et_register_pwd.getText().toString());
                }
                break;
        }
    }

    /**
     * Enables submit only when CheckUtil.checkInputEmpty passes for phone and password, the phone
     * has exactly 11 characters, and password and code each have at least one; a 10-digit phone
     * keeps it disabled.
     */
    private void updateState() {
        if (CheckUtil.checkInputEmpty(et_register_phone, et_register_pwd,null,false)) {
            if (et_register_phone.getText().toString().toCharArray().length==11&&et_register_pwd.getText().toString().toCharArray().length>=1&&et_register_code.getText().toString().toCharArray().length>=1) {
                btn_register_login.setEnabled(true);
            } else {
                btn_register_login.setEnabled(false);
            }
        }else {
            btn_register_login.setEnabled(false);
        }
    }

    /**
     * Shown slides the root to move and the submit button up by half its height over 300 ms;
     * hidden slides both back to 0. The title is set or cleared only when the root animation ends.
     */
    @Override
    public void OnSoftKeyboardStateChanged(boolean show) {
        if (show) {
            animator = ObjectAnimator.ofFloat(rl_register_root, "translationY", move);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("忘记密码");
                }
            });
            // -btnHeight/2 is integer division, so a 125px button moves up 62px.
            btn_animator = ObjectAnimator.ofFloat(btn_register_login, "translationY", -btnHeight/2);
            btn_animator.setDuration(300);
            btn_animator.start();
        } else {
            animator = ObjectAnimator.ofFloat(rl_register_root, "translationY", 0);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("");
                }
            });
            btn_animator = ObjectAnimator.ofFloat(btn_register_login, "translationY", 0);
            btn_animator.setDuration(300);
            btn_animator.start();
        }
    }

    /**
     * Only true opens verification; false leaves the code button as it is.
     */
    @Override
    public void startSecurityUI(boolean open) {
        if (open) {
            startVerifyUI();
        }
    }

    @Override
    public void setCodeClickable(boolean clickable) {
        tv_register_code.setClickable(clickable);
    }

    /**
     * Opens the no-captcha verification screen. Either a result or a back press makes the code
     * button clickable again; result 1 asks for a code with the phone text and the returned
     * sessionID, and result 0 logs the error code and message.
     */
    private void startVerifyUI() {
        VerifyActivity.startSimpleVerifyUI(mPresenter.getActivity(), VerifyType.NOCAPTCHA, "0335", null, new IActivityCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> info) {
                //根据结果码判断验证结果
                tv_register_code.setClickable(true);
                switch (resultCode) {
                    case 1:
                        //验证通过，获取sessionID
                        mPresenter.sendcode(String.valueOf(et_register_phone.getText()),info.get("sessionID"));
                        break;
                    case 0:
                        //验证失败
                        Log.e("MobclickAgent", info.get("errorCode"));
                        Log.e("MobclickAgent", info.get("errorMsg"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNotifyBackPressed() {
                tv_register_code.setClickable(true);
            }
        });
    }
}
