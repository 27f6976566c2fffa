/*
 * Shows the signed-in user's profile from LoaclCache: nickname, user number, creation date,
 * avatar, an age and sex badge, and a country flag. It also offers profile editing, a language
 * switch and logout. initView reads the cache and fills the views, and it runs from both onCreate
 * and onResume, so returning from EditDataActivity redraws with current values. The language popup
 * stores a pending choice under "Chcekview" and applies it only on confirm, then restarts this
 * activity in a fresh task. Logout builds a custom dialog through showDialog and showDialg, wipes
 * the stored login state and opens LoginActivity.
 */
package com.q1.minigames.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.bean.HotelEntity;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.Const;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.widget.RoundImageView;
import com.quasavan.lib.bean.UserInfo;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout tvBack;
    PopupWindow popupWindow;
    TextView mInfoNice;
    RelativeLayout mInfoPen;
    TextView infoCancle;
    AlertDialog quitDialog;
    RoundImageView tvHead;
    Button sexView;
    ImageView tvCountry;
    LinearLayout tvPerInfo;
    TextView tvPintai;
    TextView tvGametTime;
    /**
     * Country code used to pick the flag. initView fills it from the cached country id, or from
     * the device locale's country when that id is empty, and the flag lookup at the end of
     * initView reads it.
     */
    String guoJiaID;
    TextView tvTest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        StepUtil.step("Clickevent_Set_profile", "");
    }

    @SuppressLint("NewApi")
    private void initView() {
        tvBack = (RelativeLayout) findViewById(R.id.tvBack);
        // Back explicitly opens H5ShareActivity and finishes this screen, so tapping it always
        // lands there whatever screen came before.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, H5ShareActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mInfoNice = (TextView) findViewById(R.id.mInfoNice);
        mInfoNice.setText(LoaclCache.getInstance().getNickName());
        mInfoPen = (RelativeLayout) findViewById(R.id.infoPen);
        mInfoPen.setOnClickListener(this);
        infoCancle = (TextView) findViewById(R.id.infoCancle);
        tvTest=(TextView)findViewById(R.id.tvTest);
        tvTest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        infoCancle.setOnClickListener(this);
        tvHead = (RoundImageView) findViewById(R.id.tvHead);
        sexView = (Button) findViewById(R.id.sexLayoutp);
        tvCountry = (ImageView) findViewById(R.id.tvCountry);
        tvPerInfo = (LinearLayout) findViewById(R.id.tvPerInfo);
        tvPintai = (TextView) findViewById(R.id.tvPintai);
        tvGametTime = (TextView) findViewById(R.id.tvGametTme);
        tvPerInfo.setOnClickListener(this);
        if (LoaclCache.getInstance() != null) {
            if (LoaclCache.getInstance().getUserInfo() != null) {
                UserInfo user = LoaclCache.getInstance().getUserInfo();
                // A user number of zero or less leaves the field with its layout text.
                if (user.getUser_no() > 0) {
                    tvPintai.setText(user.getUser_no() + "");
                }
                if (!TextUtils.isEmpty(user.getCreated_time())) {
                    // Keeps only the first ten characters of the creation time, so a non-empty
                    // value must be at least ten characters long; a shorter one throws
                    // StringIndexOutOfBoundsException.
                    tvGametTime.setText(user.getCreated_time().substring(0, 10));
                }
            }
        }

        if (LoaclCache.getInstance() != null) {
            final LoaclCache cache = LoaclCache.getInstance();
            if (!TextUtils.isEmpty(cache.getHeadImgUrl())) {
                // Activity.runOnUiThread runs the task at once when it is already on the UI
                // thread, as here, so the load starts immediately; Picasso shows headbackground if
                // the URL fails.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(PersonalInfoActivity.this).load(cache.getHeadImgUrl()).error(R.drawable.headbackground).into(tvHead);
                    }
                });
            } else {
                tvHead.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));  //背景图片
            }
            if (!TextUtils.isEmpty(cache.getAge())) {
                sexView.setText(cache.getAge());
            }
            if (!TextUtils.isEmpty(cache.getSex())) {
                // Sex "1" picks the menage badge and any other non-empty value picks womenage; an
                // empty value keeps whatever background is already set.
                if (cache.getSex().equals("1")) {
                    sexView.setBackground(getResources().getDrawable(R.drawable.menage));
                } else {
                    sexView.setBackground(getResources().getDrawable(R.drawable.womenage));
                }
            }
            if (!TextUtils.isEmpty(cache.getCountry_id()))
            {
                guoJiaID = cache.getCountry_id();
            } else {
                // With no cached country id, the device's country code is used, e.g. a default
                // locale of en_US gives "US".
                guoJiaID = Locale.getDefault().getCountry();
            }
        }
        // Because this already runs on the UI thread, the lookup happens right after guoJiaID is
        // set above. Every entry whose country_id matches sets the flag, so with duplicates the
        // last one wins, and with no match tvCountry keeps its current image. If guoJiaID is still
        // null, equals never matches.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HotelEntity.AllInfoIdList(PersonalInfoActivity.this).size() > 0) {
                    for (int i = 0; i < HotelEntity.AllInfoIdList(PersonalInfoActivity.this).size(); i++) {
                        if (HotelEntity.AllInfoIdList(PersonalInfoActivity.this).get(i).country_id.equals(guoJiaID)) {
                            int flagResId = HotelEntity.AllInfoIdList(PersonalInfoActivity.this).get(i).flagResId;
                            tvCountry.setImageDrawable(getResources().getDrawable(flagResId));
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the whole view setup on every resume so values changed in LoaclCache appear; the
        // click listeners are simply assigned again.
        initView();
    }

    /**
     * Builds a fresh themed AlertDialog around the given view and keeps it in quitDialog so the
     * view's own buttons can dismiss it. The title feature is dropped before setView and show.
     */
    public void showDialg(View v) {
        quitDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Quit_Dialog)).create();
        quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        quitDialog.setView(v);
        quitDialog.show();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window. openPop passes 0.5 to shade the screen
        // behind the popup, and the popup's dismiss listener puts it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void openPop() {
        StepUtil.step("Clickevent_Language", "");

        final View view = LayoutInflater.from(this).inflate(R.layout.language_dialog, null);
        View parentLayout = findViewById(R.id.root_perinfo);
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is neither focusable nor closed by outside touches, so noLayout, yesLayout or
        // the infoCancle handler are the shown ways to close it.
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(parentLayout, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        final TextView tvCh = (TextView) view.findViewById(R.id.tvCh);
        final TextView tvEn = (TextView) view.findViewById(R.id.tvEn);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //根据字符串判断是哪一个被选中
        if (SharepreferenceUtil.getString("language").equals("zh_CN")) {
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvCh.setTextColor(getResources().getColor(R.color.huanse));
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvEn.setTextColor(getResources().getColor(R.color.black));
        } else if (SharepreferenceUtil.getString("language").equals("en")) {
            tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
            tvEn.setTextColor(getResources().getColor(R.color.huanse));
            tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
            tvCh.setTextColor(getResources().getColor(R.color.black));
        }
        tvCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvCh.setTextColor(getResources().getColor(R.color.huanse));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvEn.setTextColor(getResources().getColor(R.color.black));
                // Tapping an option only restyles it and records the pending choice: 1 for
                // Chinese, 2 for English. Nothing is applied until yesLayout is pressed.
                SharepreferenceUtil.saveInt("Chcekview", 1);

            }
        });

        tvEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCh.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language_normal));
                tvCh.setTextColor(getResources().getColor(R.color.black));
                tvEn.setBackground(getResources().getDrawable(R.drawable.shape_dialog_language));
                tvEn.setTextColor(getResources().getColor(R.color.huanse));
                SharepreferenceUtil.saveInt("Chcekview", 2);


            }
        });
        RelativeLayout noLayout = (RelativeLayout) view.findViewById(R.id.noLayout);
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        RelativeLayout yesLayout = (RelativeLayout) view.findViewById(R.id.yesLayout);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Applies the pending "Chcekview" value, which may be left over from an earlier
                // visit if nothing was tapped this time. A value other than 1 or 2 saves and
                // changes nothing, but the event is still posted and the activity still restarts.
                if (SharepreferenceUtil.getInt("Chcekview") == 1) {
                    SharepreferenceUtil.saveString("language", "zh_CN");
                    changeAppLanguage(PersonalInfoActivity.this, Locale.SIMPLIFIED_CHINESE, true);

                } else if (SharepreferenceUtil.getInt("Chcekview") == 2) {
                    SharepreferenceUtil.saveString("language", "en");
                    changeAppLanguage(PersonalInfoActivity.this, Locale.ENGLISH, true);
                }
                // Posts a MessageEvent with empty text on the default EventBus so subscribers
                // elsewhere can react to the switch.
                EventBus.getDefault().post(new MessageEvent(""));
                StepUtil.step("Clickevent_Language_OK", "");
                Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task and starts
                // this one fresh, so screens are rebuilt under the new locale.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * 改变语言
     *
     * @param context
     * @param targetLocale
     */
    public static void changeAppLanguage(Context context, Locale targetLocale, boolean force) {

        // Changes the locale of the given context's Resources in place through
        // updateConfiguration. From API 17 setLocale is used; earlier versions assign the locale
        // field directly. Views already inflated keep their old text, which is why the caller
        // restarts the task.
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(targetLocale);
        } else {
            config.locale = targetLocale;
        }

        resources.updateConfiguration(config, dm);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.infoCancle:
                // An open language popup is closed first so it does not sit over the logout
                // dialog.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                showDialog();
                break;
            case R.id.infoPen:
                startActivity(new Intent(this, EditDataActivity.class));
                break;
            case R.id.tvPerInfo://切换语言
                openPop();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        StepUtil.step("Clickevent_Logout", "");
        View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        // The positive button only closes the dialog; the negative button performs the logout.
        TextView mPositiveButton = (TextView) view.findViewById(R.id.positiveButton);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quitDialog != null) {
                    quitDialog.dismiss();
                }
            }
        });
        TextView mNegativeButton = (TextView) view.findViewById(R.id.negativeButton);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据打点
                StepUtil.step("Clickevent_Logout_OK", "");
                // Resets the login state both in SharedPreferences and in the in-memory
                // LoaclCache, including the token, country id, login flags and saved tokens,
                // before leaving.
                SharepreferenceUtil.clean("token");
                LoaclCache.getInstance().setToken("");
                LoaclCache.getInstance().setCountry_id("");
                SharepreferenceUtil.saveInt("first_login", 0);
                SharepreferenceUtil.saveInt("Logo", 0);
                SharepreferenceUtil.saveInt("type", 0);
                SharepreferenceUtil.saveString("login_token", "");
                SharepreferenceUtil.saveString("ThireToken", "");
                Const.exit();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                // The dialog is dismissed after finish because it still belongs to this activity's
                // window.
                if (quitDialog != null) {
                    quitDialog.dismiss();
                }
            }
        });
        showDialg(view);
    }

}
