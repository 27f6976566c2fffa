/*
 * Lets a user edit a profile (nickname, avatar, sex, birthday and country), starting from values
 * in the local cache. Tapping keepView posts the profile. Once the server returns the user JSON,
 * the cache is refreshed and the H5 share screen opens. A new avatar goes through a gallery pick,
 * then the system crop, then a Base64 upload. The upload callback stores the returned image URL in
 * headUrl, which the later save request sends. Sex, birthday and country are chosen in popups or a
 * time picker and held in the fields sex, timeData and guoJiaID until the save. Back leaves for
 * the login screen instead.
 */
package com.q1.minigames.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.adapter.DescHolder;
import com.q1.minigames.adapter.HeaderHolder;
import com.q1.minigames.adapter.SectionedRecyclerViewAdapter;
import com.q1.minigames.adapter.SectionedSpanSizeLookup;
import com.q1.minigames.bean.HotelEntity;
import com.q1.minigames.bean.TagInfo;
import com.q1.minigames.bean.TagInfoId;
import com.q1.minigames.bean.TagsEntity;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.manager.HttpManager;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.HotelUtils;
import com.q1.minigames.utils.ImgUtil;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.utils.ToastUtils;
import com.q1.minigames.widget.RoundImageView;
import com.quasavan.lib.bean.UserInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields below hold the edits in progress. Each popup or picker writes them, and the keepView
 * branch of onClick reads them all together to build the update request.
 */
@SuppressWarnings("deprecation")
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    // 请求码
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0x1;
    /**
     * Request code for the crop result. It differs from the gallery code so onActivityResult can
     * tell the two results apart.
     */
    public static final int PHOTO_REQUEST_CUT = 0x2;
    LinearLayout headLayout;
    RoundImageView tvHead;
    RelativeLayout nickLayout;
    EditText tvEditor;
    RelativeLayout sexLayout;
    RelativeLayout countryLayout;
    RelativeLayout bitdayLayout;
    TextView tvbitday;
    TextView keepView;
    ImageView sexpic;
    TextView sexview;
    /**
     * Birthday in yyyy-MM-dd form. It is replaced by the cached birthday or by the picker's
     * choice, sent as the "birthday" form field, and parsed for an age when saving.
     */
    String timeData = "2000-01-01";
    /**
     * Gallery Uri of the last picked image, or null if none was picked. On save, its string form
     * is written to the cache as the head image URL.
     */
    Uri dataUri = null;
    /**
     * Avatar URL sent as "img". It comes from the cache or from the upload response; while it is
     * empty the save request is not sent.
     */
    String headUrl = "";
    /**
     * Sent as the "sex" form field. A cached value of "1" maps to 1, and any other value,
     * including empty, maps to 2.
     */
    int sex = 1;//1男2女
    RecyclerView recyclerView;
    ImageView tvImg;
    /**
     * Country id. It comes from the cache or from the device locale's country code, and it changes
     * when a country cell is tapped in the country popup.
     */
    String guoJiaID;
    /**
     * Static, so it outlives a single instance of the activity. It is passed to
     * TagsEntityListtotal when the country list is built. Only the flag lookup in initView sets
     * it, so with no match it keeps any value set earlier.
     */
    static TagInfo tagInfo;
    /**
     * Drawable id of the chosen flag; 0 until a lookup match or a tap. The country confirm button
     * redraws the flag only when this is positive.
     */
    int flagResId;
    /**
     * Full country list loaded in initView. The adapter's tap handler uses it to map a tapped
     * country name back to its country id.
     */
    List<TagInfoId> allList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // Must follow setContentView, because initView looks up views from the inflated layout.
        initView();
    }

    private void initView() {
        headLayout = findViewById(R.id.headLayout);
        headLayout.setOnClickListener(this);
        tvHead = findViewById(R.id.tvHead);
        nickLayout = findViewById(R.id.nickLayout);
        nickLayout.setOnClickListener(this);
        tvEditor = findViewById(R.id.tvEditor);
        sexLayout = findViewById(R.id.sexLayout);
        sexLayout.setOnClickListener(this);
        countryLayout = findViewById(R.id.countryLayout);
        countryLayout.setOnClickListener(this);
        bitdayLayout = findViewById(R.id.bitdayLayout);
        bitdayLayout.setOnClickListener(this);
        tvbitday = findViewById(R.id.tvbitday);
        keepView = findViewById(R.id.keepView);
        keepView.setOnClickListener(this);
        sexpic = findViewById(R.id.sexpic);
        sexview = findViewById(R.id.sexview);
        tvImg = findViewById(R.id.tvImg);
        // Without a cache instance, none of these branches run, and the fields keep their
        // defaults: sex 1, timeData "2000-01-01", guoJiaID null.
        if (LoaclCache.getInstance() != null) {
            final LoaclCache cache = LoaclCache.getInstance();
            if (!TextUtils.isEmpty(cache.getNickName())) {
                tvEditor.setText(cache.getNickName());
                // Puts the cursor after the last character of the prefilled nickname.
                tvEditor.setSelection(tvEditor.getText().length());
            }
            if (!TextUtils.isEmpty(cache.getHeadImgUrl())) {
                // onCreate runs on the UI thread, so runOnUiThread executes this Runnable at once
                // rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Picasso loads the image asynchronously and shows the default head
                        // drawable if loading fails. Copying the cached URL into headUrl lets a
                        // save succeed without a new upload.
                        Picasso.with(EditInfoActivity.this).load(cache.getHeadImgUrl())
                                .error(R.drawable.headbackground).into(tvHead);
                        headUrl = cache.getHeadImgUrl();
                    }
                });
            } else {
                tvHead.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));
            }
            //sex
            if (!TextUtils.isEmpty(cache.getSex()) && cache.getSex().equals("1")) {
                sexpic.setBackground(getResources().getDrawable(R.drawable.menj));
                sexview.setText(""+getResources().getString(R.string.Male));
                sex = 1;
            } else {
                sexpic.setBackground(getResources().getDrawable(R.drawable.womenj));
                sexview.setText(""+getResources().getString(R.string.Female));
                sex=2;
            }
            //bitday
            if (!TextUtils.isEmpty(cache.getBirthday())) {
                tvbitday.setText(cache.getBirthday()+"");
                timeData = cache.getBirthday();
            }else{
                // With no cached birthday, the default is written back to the cache and shown.
                // timeData already holds the same default.
                cache.setBirthday("2000-01-01");
                tvbitday.setText("2000-01-01");
            }
            if(!TextUtils.isEmpty(cache.getCountry_id())){
                guoJiaID=cache.getCountry_id();
            }else{
                Locale locale = Locale.getDefault();
                // Falls back to the locale's country code, for example "US" for an en_US locale.
                guoJiaID=locale.getCountry();
            }
        }

        // When no cache exists, guoJiaID is null here. equals(null) is false, so no entry matches
        // and the flag view is left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finds the flag for the current country id. If several entries share the id, the
                // last match wins; if none match, tagInfo and flagResId keep their earlier values.
                allList = HotelEntity.AllInfoIdList(EditInfoActivity.this);
                if(allList.size()>0){
                    for (int i = 0; i <allList.size() ; i++) {
                        if(allList.get(i).country_id.equals(guoJiaID)){
                            String tagName=allList.get(i).tagName;
                            flagResId=allList.get(i).flagResId;
                            tagInfo= new TagInfo(tagName,flagResId);
                            tvImg.setImageDrawable(getResources().getDrawable(flagResId));
                        }
                    }
                }
            }
        });

    }
    //昵称为空时的提示窗口
    private void showUser() {
        // 隐藏键盘
        View view = getWindow().peekDecorView();
        // peekDecorView can return null before the window is set up, so the keyboard is hidden
        // only when a decor view exists.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_limit_dialog, null);
        View rootView = findViewById(R.id.root_info_main);
        final PopupWindow popupSure = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dims the whole window to half opacity while the popup is up. The dismiss listener sets
        // it back to 1.
        setBackgroundAlpha(0.5f);//透明度
        // A non-null background plus focusable lets outside taps and the Back key dismiss the
        // popup, and the dismiss listener then restores the alpha.
        popupSure.setBackgroundDrawable(new BitmapDrawable());
        popupSure.setFocusable(true);
        popupSure.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupSure.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);//透明度
            }
        });
        TextView tvYes = popupView.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSure.dismiss();

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches by clicked view id. Each branch edits one profile field, and the keepView
        // branch submits them all.
        switch (view.getId()) {
            case R.id.headLayout:
                // 跳转到系统的图库获取图片
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");//设置数据类型为图片类型
                    startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
                }else{
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
                }
                break;
            case R.id.sexLayout:
                //用户修改性别
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                openPop();
                break;
            case R.id.countryLayout:
                openPopoCountry();
                break;
            case R.id.bitdayLayout:
                // The selectable range runs from 1 January 1900 (Calendar months start at 0) to
                // today.
                Calendar startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                endDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                //时间选择器
                TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvbitday.setText("" + getTime(date));
                        timeData = getTime(date);
                    }
                });
                // Parses the shown birthday to preselect it in the picker; for example
                // "2000-01-01" opens on 1 January 2000. The step event is logged only when parsing
                // succeeds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date birthday = null;
                try {
                    birthday = simpleDateFormat.parse(tvbitday.getText().toString());
                    StepUtil.step("Profile_Change_birthday", "0");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(birthday);
                pvTime.setRangDate(startDate, endDate)
                        .setDate(c)
                        .setCancelText(getResources().getString(R.string.Cancal))
                        .setCancelColor(getResources().getColor(R.color.d858585))
                        .setSubmitText(getResources().getString(R.string.OK))
                        .setSubmitColor(getResources().getColor(R.color.huanse))
                        .setTitleSize(20)
                        .setTitleText(getResources().getString(R.string.SetBirthday))
                        .setTitleColor(getResources().getColor(R.color.black));
                // Builds the picker from the configured builder and shows it anchored to the
                // clicked view.
                TimePickerView pickerView = pvTime.build();
                pickerView.show(view);

                break;
            case R.id.keepView:
                // Saving requires a non-empty nickname; otherwise the reminder popup is shown and
                // nothing is written.
                if(!TextUtils.isEmpty(tvEditor.getText().toString())){
                    // Logs a name-change step only when the nickname differs from the cached one.
                    if(!LoaclCache.getInstance().getNickName().equals(tvEditor.getText().toString())){
                        StepUtil.step("Profile_Change_name", "0");
                    }
                    keepView.setTextColor(getResources().getColor(R.color.black));
                    // Writes the picked gallery Uri to the cache as the head image URL, ahead of
                    // the server response.
                    if(dataUri!=null){
                        LoaclCache.getInstance().setHeadImgUrl(dataUri.toString());
                    }
                    // The cached birthday follows the displayed text; an empty text gets a fixed
                    // fallback.
                    if(!TextUtils.isEmpty(tvbitday.getText().toString())){
                        LoaclCache.getInstance().setBirthday(tvbitday.getText().toString());
                    }else{
                        LoaclCache.getInstance().setBirthday("2000.01.01");
                    }
                    try {
                        // Parses timeData and passes the date to ImgUtil.BayAge. A ParseException
                        // is logged, and saving continues.
                        ImgUtil.BayAge(ImgUtil.parse(timeData));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Stores the chosen country locally before the request. The success callback
                    // stores it again after the server values.
                    LoaclCache.getInstance().setCountry_id(guoJiaID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request is sent only when headUrl holds a URL, from the cache or
                            // from an avatar upload. Otherwise the tap posts nothing and the
                            // screen stays open.
                            if(!TextUtils.isEmpty(headUrl)) {
                                // Posts every edited field plus the cached token; the response
                                // goes to OnRequestUserUploadListener.
                                HttpManager.requestPostUserUpdate(new FormBody.Builder()
                                                .add("nick_name", tvEditor.getText().toString())
                                                .add("sex", "" + sex)
                                                .add("birthday", timeData)
                                                .add("img", headUrl)
                                                .add("token",LoaclCache.getInstance().getToken())
                                                .add("countryid","" + guoJiaID)
                                                .build()
                                        ,new OnRequestUserUploadListener());
                            }
                        }
                    });
                }else{
                    //提示dialog
                   showUser();
                }
                break;
        }
    }
    /**
     * Callback for the avatar upload. Both outcomes close the loading dialog. On success, the
     * third argument carries the new image URL, which becomes headUrl and the cached head URL when
     * it is non-empty. On failure, the server message is shown.
     */
    private class OnRequestUploadListener implements HttpCallBack {
        @Override
        public void onSuccess(String result, String message, String headimg) {
            dismissLoadingDialog();
            ToastUtils.showTip(EditInfoActivity.this, getResources().getString(R.string.Theportraitischanged));
            if(!TextUtils.isEmpty(headimg)) {
                headUrl = headimg;
                LoaclCache.getInstance().setHeadImgUrl(headUrl);
            }
        }

        @Override
        public void onFail(String result, String message) {
            dismissLoadingDialog();
            ToastUtils.showTip(EditInfoActivity.this, message);
        }
    }
    /**
     * Callback for the profile update. It closes the loading dialog either way. On success it
     * caches the returned user, notifies subscribers through EventBus, and moves on to the game
     * screen.
     */
    private class OnRequestUserUploadListener implements HttpCallBack {
        @Override
        public void onSuccess(String result, String message, String userJsonData) {
            dismissLoadingDialog();
            // Nothing beyond closing the dialog happens when the returned JSON is empty, so the
            // user stays on this screen.
            if(!TextUtils.isEmpty(userJsonData)) {
                ToastUtils.showTip(EditInfoActivity.this, getResources().getString(R.string.Datamodificationissuccessful));
                // Parsing uses the base activity's gson. The instance built here serializes nulls,
                // so null fields still appear as keys in the cached JSON.
                Gson gsonWithNulls = new GsonBuilder().serializeNulls().create();
                UserInfo userInfo = EditInfoActivity.this.gson.fromJson(userJsonData, UserInfo.class);
                // The token in the response is replaced with the stored login token before the
                // user is cached.
                userInfo.setToken(SharepreferenceUtil.getString("login_token"));
                String userJson = gsonWithNulls.toJson(userInfo);
                LoaclCache.getInstance().setUserJsonInfo(userJson);
                LoaclCache.getInstance().setHeadImgUrl(userInfo.getImg());
                LoaclCache.getInstance().setNickName(userInfo.getNick_name());
                LoaclCache.getInstance().setToken(userInfo.getToken());
                LoaclCache.getInstance().setUserInfo(userInfo);
                LoaclCache.getInstance().setSex(userInfo.getSex());
                LoaclCache.getInstance().setCountry_id(userInfo.getCountry_id());
                EventBus.getDefault().post(new UpDataEvent());
                SharepreferenceUtil.saveInt("first_login", 1);
                SharepreferenceUtil.saveInt("Logo", UpdateActivity.REQUEST_LOGO);
                // Set again after the server's country id so the locally chosen guoJiaID is what
                // the cache ends up holding.
                LoaclCache.getInstance().setCountry_id(guoJiaID);
                // Forwards the launch extras url, gameId, ImgUrl, nick_name and Type to
                // H5ShareActivity. Type defaults to 1 when absent.
                Intent intent = new Intent();
                intent.setClass(EditInfoActivity.this, H5ShareActivity.class);//跳到游戏
                Intent launchIntent=getIntent();
                intent.putExtra("url",launchIntent.getStringExtra("url"));
                intent.putExtra("gameId",launchIntent.getStringExtra("gameId"));
                intent.putExtra("ImgUrl",launchIntent.getStringExtra("ImgUrl"));
                intent.putExtra("nick_name",launchIntent.getStringExtra("nick_name"));
                intent.putExtra("Type",launchIntent.getIntExtra("Type",1));
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the game does
                // not return here.
                finish();
            }
        }

        @Override
        public void onFail(String result, String message) {
            dismissLoadingDialog();
            ToastUtils.showTip(EditInfoActivity.this, message);
        }
    }
    //地区的窗口
    public void openPopoCountry() {
        // Country popup anchored at the bottom. It holds a three-column grid, and
        // SectionedSpanSizeLookup decides how many columns each row spans.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popu_country, null);
        View rootView = findViewById(R.id.root_info_main);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = popupView.findViewById(R.id.recyclerView);
        HotelEntityAdapter adapter = new HotelEntityAdapter(EditInfoActivity.this);
        final GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        gridLayout.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayout));
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setAdapter(adapter);
        // The list is built around tagInfo, the entry found for the current country id in
        // initView.
        adapter.setData(HotelEntity.TagsEntityListtotal(this,tagInfo));
        setBackgroundAlpha(0.5f);//透明度
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity once the popup closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBackgroundAlpha(1f);//透明度
                    }
                });
            }
        });
        EditText editText = popupView.findViewById(R.id.popu_edit);
        TextView tvNo = popupView.findViewById(R.id.tvNo);
        // Cancel only closes the popup. A country tapped in the list has already changed guoJiaID
        // and flagResId.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        TextView tvYes = popupView.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新国旗
                if (flagResId > 0) {
                    StepUtil.step("Profile_Change_nation", "0");
                    tvImg.setImageDrawable(getResources().getDrawable(flagResId));
                }
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }
    //性别的窗口
    public void openPop() {
        // Sex popup anchored bottom-left. Each choice updates the icon, the label and the sex
        // field together, then closes the popup, which restores the window alpha.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_dialog, null);
        View rootView = findViewById(R.id.root_info_main);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.5f);//透明度
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);//透明度
            }
        });
        LinearLayout manLayout = popupView.findViewById(R.id.manLayout);
        manLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexpic.setBackground(getResources().getDrawable(R.drawable.menj));
                sexview.setText(getResources().getString(R.string.Male));
                sex = 1;
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        LinearLayout womanLayout = popupView.findViewById(R.id.womanLayout);
        womanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexpic.setBackground(getResources().getDrawable(R.drawable.womenj));
                sexview.setText(getResources().getString(R.string.Female));
                sex = 2;
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        RelativeLayout cancleLayout = popupView.findViewById(R.id.cancleLayout);
        cancleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    //来设置背景的透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0 (invisible) to 1 (opaque). Popups
        // call it with 0.5 when shown and with 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled. A cancelled pick or crop leaves the current
        // avatar and fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYSDCARD://图库回来
                    // 拿到所选图片后进行裁剪
                    if (data == null) {
                        return;
                    }
                    // Keeps the picked Uri for the save step, then sends the image to the crop
                    // screen.
                    dataUri=data.getData();
                    if (dataUri!= null) {
                        startPhotoZoom(dataUri);
                    } else {
                        return;
                    }
                    break;
                case PHOTO_REQUEST_CUT://裁剪结果
                    if (data == null) {
                        return;
                    }
                    try {
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                // Because the crop intent asked for return-data, the cropped
                                // 150x150 bitmap arrives in the "data" extra.
                                Bitmap photo = extras.getParcelable("data");
                                tvHead.setImageBitmap(photo);
                                StepUtil.step("Profile_Change_portrait","0");
                                // The bitmap is Base64-encoded and posted as the "data" field, and
                                // the upload step is logged, only when the encoded string is
                                // non-empty.
                                final String data64=ImgUtil.Bitmap2StrByBase64(photo);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(data64)) {
                                            HttpManager.requestPostUpload(new FormBody.Builder()
                                                    .add("data", data64)
                                                    .build(),new OnRequestUploadListener());
                                            StepUtil.step("Profile_ChangeOK", "0");
                                        }
                                    }
                                });
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Returns a new bitmap the size of the input. It holds only the largest square at the bottom
     * (tall image) or right (wide image) edge, with rounded corners, and the rest is transparent.
     * Example: 100x150 gives y=50 and a square (0,50)-(100,150), with radius
     * (int)(sqrt(100*100*2)/2)=70.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = 0;
        int y = 0;
        // A square input keeps offsets of 0 and uses the whole image.
        if (width <= height) {
            y = height - width;
            height = width;
        } else {
            x = width - height;
            width = height;
        }

        Rect rect = new Rect(x, y, x + width, y + height);
        Rect dstRect = new Rect(rect);

        paint.setAntiAlias(true);
        // Clears the output to fully transparent so that only the rounded shape drawn next becomes
        // opaque.
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        int radius = (int) (Math.sqrt(width * width * 2.0d) / 2);
        canvas.drawRoundRect(new RectF(dstRect), radius, radius, paint);

        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which cuts
        // the image to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, dstRect, paint);

        return output;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to path plus picname, joined with no separator
     * added, and returns that full path. A null bitmap or any write error returns an empty string.
     * try-with-resources closes the stream.
     */
    public static String savePicToSdcard(Bitmap bitmap, String path, String picname) {
        if (bitmap == null) {
            return "";
        }
        path = path + picname;
        File file = new File(path);
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            return "";
        }
        return path;
    }

    //调用系统裁剪功能裁剪图片
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    // 时间格式化
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Sectioned grid adapter. Each TagsEntity is a section with a bold header from tagsName and
     * cells from tagInfoList, with no footers. As an inner class, it reads resources and writes
     * the activity's flagResId and guoJiaID.
     */
    class HotelEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutInflater mInflater;
        public List<TagsEntity> allTagList;
        private SparseBooleanArray mBooleanMap;
        public HotelEntityAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
            mBooleanMap = new SparseBooleanArray();
        }

        /**
         * Replaces the whole list and refreshes every row; the tap handler also calls it to
         * rebuild the list.
         */
        public void setData(List<TagsEntity> allTagList) {
            this.allTagList = allTagList;
            notifyDataSetChanged();
        }

        @Override
        protected int getSectionCount() {
            // There is one section per TagsEntity, or none when HotelUtils.isEmpty reports the
            // list empty.
            return HotelUtils.isEmpty(allTagList) ? 0 : allTagList.size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            int size = allTagList.get(section).tagInfoList.size();
            return HotelUtils.isEmpty(allTagList.get(section).tagInfoList) ? 0 : size;
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            // No section has a footer, so the footer create and bind methods below are never
            // needed for content.
            return false;
        }

        @Override
        protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.hotel_title_item, parent, false);
            return new HeaderHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.hotel_desc_item, parent, false);
            return new DescHolder(view);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
            holder.titleView.setText(allTagList.get(section).tagsName);
            holder.titleView.setTextColor(getResources().getColor(R.color.black));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        }

        @Override
        protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
            // Only the first cell of the first section gets the highlighted shape. Every other
            // cell is reset to the normal shape, since holders are recycled.
            if (section == 0 && position == 0) {
                holder.toview.setBackground(getResources().getDrawable(R.drawable.shape_corner_country));
            } else {
                holder.toview.setBackground(getResources().getDrawable(R.drawable.shape_corner_country_normal));
            }
            holder.descView.setText(allTagList.get(section).tagInfoList.get(position).tagName);
            // Each cell shows the country name and its flag drawable from flagResId.
            holder.tv_pic.setImageDrawable(getResources().getDrawable(allTagList.get(section).tagInfoList.get(position).flagResId));

            holder.toview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is rebuilt with the tapped country placed under the
                            // current-nation header. The view then scrolls back to the top so the
                            // new choice is visible. The tapped country is taken first, as section
                            // and position name a cell of the old list.
                            final TagInfo tapped = allTagList.get(section).tagInfoList.get(position);
                            setData(HotelEntity.TagsEntityListtot(getResources().getString(R.string.CurrentNation),tapped.tagName,
                                    tapped.flagResId,mContext));
                            // Kept so the confirm button can draw this flag.
                            flagResId=tapped.flagResId;
                            // Maps the tapped country name back to its id through allList. If
                            // names repeat, the last match wins; with no match, guoJiaID is
                            // unchanged.
                            for (int i = 0; i <allList.size() ; i++) {
                                if(allList.get(i).tagName.equals(tapped.tagName)){
                                guoJiaID=allList.get(i).country_id;
                                }
                            }
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });
                }
            });
        }
    }
    //用户回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs a step, opens the login screen and finishes this one. Other keys go straight
        // to the default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点的是回退按钮
            StepUtil.step("Signup_Guest_return", "");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
