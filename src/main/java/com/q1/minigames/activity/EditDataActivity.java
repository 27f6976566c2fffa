/*
 * Lets the user edit their profile. It fills the views from the LoaclCache singleton, then opens
 * popups for nickname, sex, country and head image, and a date picker for birthday. On confirm it
 * writes the edited values back to the cache and posts them to the server. The fields sex,
 * flagResId, guoJiaID and headUrl are shared by the popups, the country adapter and the HTTP
 * callbacks, so whichever of them ran last decides what gets saved. A new head image goes through
 * gallery pick, crop, Base64 upload and the server reply, which puts the returned address in
 * headUrl. The profile update request is sent only when headUrl is non-empty, and its success
 * callback refreshes the cache, posts an UpDataEvent and closes the screen.
 */
package com.q1.minigames.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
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
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * One click listener serves every tappable row; onClick tells them apart by view id, so a new row
 * needs both a setOnClickListener call in initView and a case in the switch.
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for the gallery pick; the crop step uses the literal 2, and onActivityResult
     * tells the two apart only by these numbers, so they must stay different.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    RelativeLayout tvEditNo;
    RelativeLayout tvEditYes;
    RoundImageView tvHeadData;
    RelativeLayout tvUser;
    RelativeLayout tvSexData;
    RelativeLayout tvCountryData;
    ImageView tvCountryTest;
    RelativeLayout tvBirData;
    TextView tvSexText;
    ImageView sexpic;
    EditText tvUserText;
    TextView tvBirText;
    String ip;
    /**
     * Country id sent as countryid and stored with setCountry_id. It comes from the cache, falls
     * back to the default locale's region code (which can be empty), and is replaced when a
     * country cell is tapped and its name is found in HotelEntity.AllInfoIdList.
     */
    String guoJiaID;
    /**
     * popupSure is reused by showUser and openPopDeteleHead, and popup by openPopEdit, so opening
     * one of these drops the reference to any earlier window held in the same field;
     * openPopoCountry uses its own local popup instead.
     */
    PopupWindow popupSure, popup, popupHead, popupWindow;
    /**
     * Set each time openPopoCountry runs and read by the adapter's click handler to scroll back to
     * the top, so cells can only be tapped after it has been assigned.
     */
    RecyclerView recyclerView;
    /**
     * Current country passed to HotelEntity.TagsEntityListtotal when the country popup opens; it
     * stays null when no entry in AllInfoIdList matches guoJiaID.
     */
    TagInfo tagInfo;
    /**
     * 1 means male and 2 female, matching the "1" check on the cached sex in initView.
     */
    int sex = 1;
    List<TagInfoId> allList;
    /**
     * Image address sent as img in the profile update; it starts from the cached head image URL
     * and is replaced by the address the upload callback returns.
     */
    String headUrl;
    /**
     * Drawable id of the chosen flag; 0 is the "nothing chosen" value that the save and confirm
     * paths test against.
     */
    int flagResId = 0;
    String timeData = "2000-01-01";
    /**
     * Content URI returned by the gallery pick and handed to startPhotoZoom for cropping.
     */
    Uri dataUri = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        initView();
        // Records that the profile edit screen was opened, before any edit is made.
        StepUtil.step("Clickevent_Profile_edit","");
    }

    /**
     * Finds every view, attaches the shared click listener, and copies the cached profile into the
     * views and fields. Values that are missing get defaults: the headbackground image, the
     * 2000-01-01 birthday and the locale country.
     */
    private void initView()
    {
        tvEditNo = findViewById(R.id.tvEditNo);
        tvEditNo.setOnClickListener(this);
        tvEditYes = findViewById(R.id.tvEditYes);
        tvEditYes.setOnClickListener(this);
        tvHeadData = findViewById(R.id.tvHeadData);
        tvHeadData.setOnClickListener(this);
        tvUser = findViewById(R.id.tvUserLayout);
        tvUser.setOnClickListener(this);
        tvSexData = findViewById(R.id.tvSexData);
        tvSexData.setOnClickListener(this);
        tvCountryData = findViewById(R.id.tvCountryData);
        tvCountryData.setOnClickListener(this);
        tvCountryTest = findViewById(R.id.tvCountryTest);
        tvBirData = findViewById(R.id.tvBirData);
        tvBirData.setOnClickListener(this);
        tvSexText = findViewById(R.id.tvSexText);
        sexpic = findViewById(R.id.sexpic);
        tvUserText = findViewById(R.id.tvUserText);
        tvBirText = findViewById(R.id.tvBirText);
        // With no cache instance the views keep their layout defaults and guoJiaID stays null, so
        // the country match below finds nothing, since String.equals(null) is false.
        if (LoaclCache.getInstance() != null)
        {
            LoaclCache cache = LoaclCache.getInstance();
            if(!TextUtils.isEmpty(cache.getNickName())){
                tvUserText.setText(cache.getNickName());
                // Puts the cursor after the last character so typing appends to the existing
                // nickname.
                tvUserText.setSelection(tvUserText.getText().length());
            }
            if (!TextUtils.isEmpty(cache.getHeadImgUrl()))
            {
                // initView runs from onCreate on the main thread, so runOnUiThread executes this
                // at once rather than later. Setting headUrl here lets a save without a new
                // picture still send the update request.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Picasso.with(EditDataActivity.this).load(cache.getHeadImgUrl())
                                .error(R.drawable.headbackground).into(tvHeadData);
                        headUrl = cache.getHeadImgUrl();
                    }
                });
            }
            else
            {
                tvHeadData.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));
            }

            // Only the exact string "1" shows Male; any other non-empty value shows Female, and an
            // empty value leaves the label as the layout sets it.
            if (!TextUtils.isEmpty(cache.getSex()))
            {
                if (cache.getSex().equals("1"))
                {
                    sexpic.setBackground(getResources().getDrawable(R.drawable.menj));
                    tvSexText.setText("" + getResources().getString(R.string.Male));
                }
                else
                {
                    sexpic.setBackground(getResources().getDrawable(R.drawable.womenj));
                    tvSexText.setText("" + getResources().getString(R.string.Female));
                }
            }

            // A missing birthday is written to the cache as 2000-01-01 right away, even if the
            // user leaves without saving.
            if (!TextUtils.isEmpty(cache.getBirthday()))
            {
                tvBirText.setText(cache.getBirthday());
            }
            else
            {
                tvBirText.setText("2000-01-01");
                cache.setBirthday("2000-01-01");
            }
            if (!TextUtils.isEmpty(cache.getCountry_id()))
            {
                guoJiaID = cache.getCountry_id();
            }
            else
            {
                Locale locale = Locale.getDefault();
                guoJiaID = locale.getCountry();
            }
        }
        // Also runs at once on the main thread. tvCountryTest keeps its layout image when the list
        // is empty or nothing matches, and flagResId then stays 0.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every entry whose country_id equals guoJiaID is visited; if several match, the
                // last one sets tagInfo, flagResId and the shown flag.
                if (HotelEntity.AllInfoIdList(EditDataActivity.this).size() > 0)
                {
                    allList = HotelEntity.AllInfoIdList(EditDataActivity.this);
                    for (int i = 0; i < allList.size(); i++)
                    {
                        if (allList.get(i).country_id.equals(guoJiaID))
                        {
                            String tagName = allList.get(i).tagName;
                            flagResId = allList.get(i).flagResId;
                            tagInfo = new TagInfo(tagName, flagResId);
                            tvCountryTest.setImageDrawable(getResources().getDrawable(flagResId));
                        }
                    }
                }
            }
        });
    }

    /**
     * Warns that the nickname is empty. It hides the soft keyboard first so the popup is not
     * covered, then dims the window; tvYes only closes the popup and leaves the user on the edit
     * screen.
     */
    private void showUser() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_limit_dialog, null);
        View rootView = findViewById(R.id.root_main);
        popupSure = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View v=EditDataActivity.this.getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor view yet, so the keyboard is
        // only hidden when a window token exists.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        setBackgroundAlpha(0.5f);
        // The empty BitmapDrawable gives the popup a non-null background, which together with
        // setFocusable lets it close on an outside touch or the back key; the other popups use the
        // same setup.
        popupSure.setBackgroundDrawable(new BitmapDrawable());
        popupSure.setFocusable(true);
        popupSure.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Every way of closing, whether a button, an outside touch or back, passes through this
        // listener, so the dim is always undone.
        popupSure.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });
        TextView tvYes = popupView.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupSure.isShowing())
                {
                    popupSure.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Save is on tvEditYes, cancel on tvEditNo; the other cases only open editors, which
        // change views and fields but not the cache.
        switch (v.getId())
        {
            case R.id.tvEditNo:
                finish();
                break;
            case R.id.tvEditYes:
                // An empty nickname stops the whole save, so nothing is written to the cache or
                // sent.
                if(TextUtils.isEmpty(tvUserText.getText().toString())){
                    showUser();
                    return;
                }

                // Compared before setNickName below; doing it afterwards would always find the two
                // equal, and the change would never be logged.
                if (!LoaclCache.getInstance().getNickName().equals(tvUserText.getText().toString()))
                {
                    StepUtil.step("Profile_Change_name","0");
                }

                // The head URL is stored in the cache before the server answers, so it stays even
                // if the update request fails.
                if (!TextUtils.isEmpty(headUrl)){
                    LoaclCache.getInstance().setHeadImgUrl(headUrl);
                }

                    LoaclCache.getInstance().setNickName(tvUserText.getText().toString());

                // Sex is worked out from the label text, not from the sex field, so the value sent is 1
                // only when the label equals the Male string; any other non-empty label gives 2.
                if (!TextUtils.isEmpty(tvSexText.getText().toString()))
                {
                    if (tvSexText.getText().toString().equals(getResources().getString(R.string.Male)))
                    {
                        sex = 1;
                        LoaclCache.getInstance().setSex(sex+"");
                    }
                    else
                    {
                        sex = 2;
                        LoaclCache.getInstance().setSex(sex+"");
                    }
                }

                // flagResId stays 0 until a country from HotelEntity matches guoJiaID or the user
                // picks one, so the cached country is only overwritten by a real drawable id.
                if (flagResId>0){
                    LoaclCache.getInstance().setCountry(flagResId);
                }


                // Stores the date text as shown, in the yyyy-MM-dd form used by the picker and the
                // default.
                if (!TextUtils.isEmpty(tvBirText.getText().toString())){
                    LoaclCache.getInstance().setBirthday(tvBirText.getText().toString());
                }

                // A date that fails to parse is only printed; the save goes on.
                try {
                    ImgUtil.BayAge(ImgUtil.parse(tvBirText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                LoaclCache.getInstance().setCountry_id(guoJiaID);   //国家ID

                // Runs at once, since onClick is on the main thread. Without a head URL no request
                // is built, so the cache keeps the edits but the screen stays open: only
                // OnRequestUserUploadListener.onSuccess calls finish on this path.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!TextUtils.isEmpty(headUrl)){
                            FormBody body = new FormBody.Builder()
                                    .add("nick_name", tvUserText.getText().toString())
                                    .add("sex", sex+"")
                                    .add("birthday", tvBirText.getText().toString())
                                    .add("img", headUrl)
                                    .add("token", LoaclCache.getInstance().getToken())
                                    .add("countryid", guoJiaID+"").build();
                            // The callback replaces the cached profile with the server's reply and
                            // closes the activity on success; on failure the message is shown and
                            // the screen stays open.
                            HttpManager.requestPostUserUpdate(body, new OnRequestUserUploadListener());
                        }
                    }
                });
                break;
            case R.id.tvHeadData:
                openPopHead();
                break;
            case R.id.tvUserLayout:
                openPopEdit();
                break;
            // The keyboard may still be open from the nickname field, so it is hidden before the
            // sex popup slides up from the bottom.
            case R.id.tvSexData:
                View decorView=EditDataActivity.this.getWindow().peekDecorView();
                if (null != decorView) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                openPop();
                break;
            case R.id.tvCountryData:
                openPopoCountry();
                break;
            case R.id.tvBirData:
                openPicker();
                break;

        }
    }

    /**
     * Shows the countries as a sectioned grid three columns wide, with spans decided by
     * SectionedSpanSizeLookup. The list starts from HotelEntity.TagsEntityListtotal built with
     * tagInfo. Tapping a cell updates flagResId and guoJiaID at once inside the adapter, and tvYes
     * only redraws the flag.
     */
    public void openPopoCountry()
    {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popu_country, null);
        View rootView = findViewById(R.id.root_main);
        // This local popup shadows the popup field, so the tvNo and tvYes handlers below close
        // this window and not the nickname popup.
        final PopupWindow popup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The field is assigned here so the adapter's click handler can scroll this list.
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        HotelEntityAdapter adapter = new HotelEntityAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setData(HotelEntity.TagsEntityListtotal(EditDataActivity.this,tagInfo));


        setBackgroundAlpha(0.5f);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });

        EditText popu_edit = inflate.findViewById(R.id.popu_edit);
        TextView tvNo = inflate.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        });

        TextView tvYes = inflate.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming only redraws the flag and logs the step; flagResId and guoJiaID were
                // already set when a cell was tapped, so closing with tvNo keeps that choice.
                if(flagResId>0){
                    tvCountryTest.setImageDrawable(getResources().getDrawable(flagResId));
                    StepUtil.step("Profile_Change_nation","0");
                }
                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Opens a date picker limited to 1900-01-01 up to today, starting at the date now shown. A
     * confirmed choice is written to tvBirText with ImgUtil.getTime, and reaches the cache only on
     * save.
     */
    public void openPicker(){
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so (1900, 0, 1) is 1 January 1900.
        startDate.set(1900,0,1);
        Calendar today = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();
        // endDate copies only year, month and day from now, so the upper limit is today's date.
        endDate.set(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH));

        TimePickerBuilder picker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvBirText.setText(""+ ImgUtil.getTime(date));
                timeData = ImgUtil.getTime(date);
            }
        });

        // The picker's start date comes from the label text in this pattern; a text that does not
        // parse leaves birthday null, and the picker then opens at the current date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式为 yyyy-MM-dd 类型
        Date birthday = null;
        try {
            birthday = sdf.parse(tvBirText.getText().toString());
            // Logged whenever the current text parses, which happens on opening the picker, not on
            // choosing a date.
            StepUtil.step("Profile_Change_birthday","0");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar time = Calendar.getInstance();
        if (birthday != null) {
            time.setTime(birthday);
        }
        // setRangDate bounds the wheels to startDate..endDate, and setDate sets the starting
        // position, so birthdays outside that range cannot be chosen.
        picker.setRangDate(startDate,endDate).setDate(time)
                .setCancelText(getResources().getString(R.string.Cancal))
                .setCancelColor(getResources().getColor(R.color.d858585))
                .setSubCalSize(14).setSubmitText(getResources().getString(R.string.OK))
                .setSubmitColor(getResources().getColor(R.color.huanse)).setTitleSize(16)
                .setTitleText(getResources().getString(R.string.SetBirthday))
                .setTitleColor(getResources().getColor(R.color.black));
        picker.build().show();
    }

    /**
     * Bottom popup reached from the head menu's delete entry; picSure only closes it. It reuses
     * the popupSure field, the same one showUser uses.
     */
    public void openPopDeteleHead()
    {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popu_delete_head_dialog, null);
        View rootView = findViewById(R.id.root_main);
        popupSure = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);
        popupSure.setBackgroundDrawable(new BitmapDrawable());
        popupSure.setFocusable(true);
        popupSure.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popupSure.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });

        LinearLayout picSure = inflate.findViewById(R.id.picSure);
        picSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupSure.isShowing())
                {
                    popupSure.dismiss();
                }
            }
        });
    }

    /**
     * Head image menu with three entries: delete opens the confirm popup, change starts the
     * gallery pick, and cancel closes it.
     */
    @SuppressLint("WrongConstant")
    public void openPopHead()
    {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popu_head_dialog, null);
        View rootView = findViewById(R.id.root_main);
        popupHead = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);
        popupHead.setBackgroundDrawable(new BitmapDrawable());
        popupHead.setFocusable(true);
        popupHead.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popupHead.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });

        LinearLayout delete = inflate.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupHead.isShowing())
                {
                    popupHead.dismiss();
                }
                // The menu is closed first, so its dismiss listener resets the alpha to 1, and
                // then openPopDeteleHead dims the window to 0.5 again.
                openPopDeteleHead();
            }
        });

        LinearLayout change = inflate.findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Below API 19 the generic content chooser is used; later versions pick from
                // MediaStore images. Both return under REQUEST_CODE_GETIMAGE_BYSDCARD.
                if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
                }else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
                }
                // Closed after startActivityForResult; the picked image comes back later through
                // onActivityResult with REQUEST_CODE_GETIMAGE_BYSDCARD.
                if (popupHead.isShowing())
                {
                    popupHead.dismiss();
                }
            }
        });

        RelativeLayout cancleLayout = inflate.findViewById(R.id.cancleLayout);
        cancleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupHead.isShowing())
                {
                    popupHead.dismiss();
                }
            }
        });
    }

    /**
     * Bottom popup for editing the nickname in a separate EditText; the soft input mode is set so
     * the keyboard can sit beside the popup.
     */
    @SuppressLint("WrongConstant")
    public void openPopEdit()
    {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popu_edit_dialog, null);
        View rootView = findViewById(R.id.root_main);
        popup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });

        EditText popu_edit = inflate.findViewById(R.id.popu_edit);
        // Starts with the current nickname and the cursor at its end.
        popu_edit.setText(""+tvUserText.getText().toString());
        popu_edit.setSelection(popu_edit.getText().length());
        TextView tvNo = inflate.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        });

        TextView tvYes = inflate.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the on-screen field changes here; the cache and server get the new name
                // when tvEditYes is pressed.
                tvUserText.setText(popu_edit.getText().toString());

                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Sex chooser anchored at the bottom left. Each choice updates the icon, the label and the sex
     * field, and logs Profile_Change_gender whether or not the value changed.
     */
    public void openPop()
    {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_dialog, null);
        View rootView = findViewById(R.id.root_main);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setBackgroundAlpha(1f);
            }
        });

        LinearLayout manLayout = inflate.findViewById(R.id.manLayout);
        manLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StepUtil.step("Profile_Change_gender","0");
                sexpic.setBackground(getResources().getDrawable(R.drawable.menj));
                tvSexText.setText(getResources().getString(R.string.Male));
                // sex only tracks the choice; the value saved is worked out again from tvSexText
                // on save.
                sex = 1;
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

            }
        });

        LinearLayout womanLayout = inflate.findViewById(R.id.womanLayout);
        womanLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StepUtil.step("Profile_Change_gender","0");
                sexpic.setBackground(getResources().getDrawable(R.drawable.womenj));
                tvSexText.setText(getResources().getString(R.string.Female));
                sex = 2;
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        });

        RelativeLayout cancleLayout = inflate.findViewById(R.id.cancleLayout);
        cancleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: every popup calls it with 0.5 when shown,
     * and its dismiss listener calls it with 1.
     */
    public void setBackgroundAlpha(float alpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri)
    {

        // Asks a crop activity for a square crop scaled to 150 by 150. Because return-data is
        // true, the bitmap comes back in the result extras under "data", and onActivityResult
        // reads it under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 2);
    }

    /**
     * Two steps run in order. Request 1 hands the picked URI to the crop, and request 2 shows the
     * cropped bitmap and uploads it as Base64. A result that is not OK, or has no data, stops the
     * chain with the head image unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }

        if(requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD){
            if (data == null) return;
            dataUri = data.getData();
            //裁剪图片回来
            startPhotoZoom(dataUri);
        }
        else if (requestCode == 2)
        {
            if (data == null)
            {
                return;
            }
            // 处理结果
            try
            {
                Bundle extras = data.getExtras();
                if (extras != null)
                {
                    // The cropped image is shown before uploading, so the view changes even if the
                    // upload later fails.
                    Bitmap photo = extras.getParcelable("data");
                    tvHeadData.setImageBitmap(photo);
                    StepUtil.step("Profile_Change_portrait","0");
                    final String data64 = ImgUtil.Bitmap2StrByBase64(photo);
                    // Runs at once on the main thread. The form field "data" carries the Base64
                    // text, and OnRequestUploadListener receives the server's image address.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Profile_ChangeOK is logged when the request is sent, not when the
                            // server confirms it.
                            if (!TextUtils.isEmpty(data64)){
                                FormBody body = new FormBody.Builder().add("data", data64).build();
                                HttpManager.requestPostUpload(body, new OnRequestUploadListener());
                                StepUtil.step("Profile_ChangeOK","0");
                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {
                // Any exception from reading the extras, encoding or sending is printed and
                // swallowed, so a bad crop result leaves the screen running.
                e.printStackTrace();
            }
        }
    }

    /**
     * Country grid adapter: each TagsEntity in allTagList is a section with a header from tagsName
     * and one cell per entry in tagInfoList. A tapped cell swaps the list for the current-nation
     * sections and updates the activity's flagResId and guoJiaID.
     */
    class HotelEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder>
    {
        private Context mContext;
        private LayoutInflater mInflater;
        public List<TagsEntity> allTagList;
        private SparseBooleanArray mBooleanMap;

        public HotelEntityAdapter(Context context)
        {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            mBooleanMap = new SparseBooleanArray();
        }

        /**
         * Replaces the reference and redraws every cell; the list is not copied, so later changes
         * to it show up on the next bind.
         */
        public void setData(List<TagsEntity> list)
        {
            this.allTagList = list;
            notifyDataSetChanged();
        }

        @Override
        protected int getSectionCount()
        {
            // Gives zero sections when HotelUtils.isEmpty reports allTagList empty, for example
            // before setData has run.
            return HotelUtils.isEmpty(allTagList) ? 0 : allTagList.size();
        }

        @Override
        protected int getItemCountForSection(int section)
        {
            // Returns the number of cells in the section, or 0 when HotelUtils.isEmpty reports the
            // section's tagInfoList empty.
            int size = allTagList.get(section).tagInfoList.size();
            return HotelUtils.isEmpty(allTagList.get(section).tagInfoList) ? 0 : size;
        }

        @Override
        protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType)
        {
            View view = mInflater.inflate(R.layout.hotel_title_item, parent, false);
            return new HeaderHolder(view);
        }

        @Override
        protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
        {
            View view = mInflater.inflate(R.layout.hotel_desc_item, parent, false);
            return new DescHolder(view);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section)
        {
            holder.titleView.setText(allTagList.get(section).tagsName);

            holder.titleView.setTextColor(getResources().getColor(R.color.black));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        @Override
        protected void onBindItemViewHolder(DescHolder holder, final int section, final int position)
        {
            //圆角背景
            if (section == 0 && position == 0)
            {
                holder.toview.setBackground(getResources().getDrawable(R.drawable.shape_corner_country));
            }
            else
            {
                holder.toview.setBackground(getResources().getDrawable(R.drawable.shape_corner_country_normal));
            }
            //标题
            holder.descView.setText(allTagList.get(section).tagInfoList.get(position).tagName);
            //背景
            holder.tv_pic.setImageDrawable(getResources().getDrawable(allTagList.get(section).tagInfoList.get(position).flagResId));

            holder.toview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Picking a country replaces the whole list with the sections
                            // TagsEntityListtot builds from the chosen name and flag, then scrolls
                            // back to the top. The tapped country is taken before that, as
                            // section and position name a cell of the old list.
                            final TagInfo tapped = allTagList.get(section).tagInfoList.get(position);
                            setData(HotelEntity.TagsEntityListtot(getResources().getString(R.string.CurrentNation),
                                    tapped.tagName, tapped.flagResId, mContext));
                            flagResId = tapped.flagResId;
                            // guoJiaID is found by comparing tag names; the last matching entry
                            // wins, and if no name matches, guoJiaID keeps its earlier value while
                            // flagResId has already changed.
                            for (int i = 0; i < HotelEntity.AllInfoIdList(EditDataActivity.this).size(); i++)
                            {
                                if (HotelEntity.AllInfoIdList(EditDataActivity.this).get(i).tagName
                                        .equals(tapped.tagName)){
                                    guoJiaID  = HotelEntity.AllInfoIdList(EditDataActivity.this).get(i).country_id;
                                }
                            }
                            // The new list is shorter and built afresh, so the grid is scrolled
                            // back to the first cell.
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });
                }
            });
        }

        /**
         * No section has a footer, so the footer create and bind hooks below are left empty.
         */
        @Override
        protected boolean hasFooterInSection(int section)
        {
            return false;
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section)
        {

        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int
                viewType)
        {
            return null;
        }
    }

    /**
     * Receives the head upload reply. On success with a non-empty headimg it shows a toast, loads
     * the new image with Glide and keeps the address for the next profile save; on failure it
     * shows the server message.
     */
    private class OnRequestUploadListener implements HttpCallBack
    {
        @Override
        public void onSuccess(String code, String message, String headimg)
        {
            dismissLoadingDialog();
            // An empty headimg means no new image address, so headUrl keeps its old value and no toast
            // is shown.
            if (!TextUtils.isEmpty(headimg)){
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(EditDataActivity.this,getResources().getString(R.string.Theportraitischanged), Toast.LENGTH_LONG).show();
                        Glide.with(EditDataActivity.this).load(headimg).into(tvHeadData);

                    }
                });
                // headUrl keeps the server's returned image address for the next profile save.
                headUrl = headimg;
            }
        }

        @Override
        public void onFail(String code, String message)
        {
            dismissLoadingDialog();
            // headUrl keeps its earlier value, so a later save sends the old image address.
            ToastUtils.showTip(EditDataActivity.this, message);
        }
    }

    /**
     * Receives the profile update reply. On success it writes the server's user data into the
     * cache, tells subscribers through EventBus and closes the activity; on failure it shows the
     * message and leaves the screen open for another try.
     */
    private class OnRequestUserUploadListener implements HttpCallBack
    {
        @Override
        public void onSuccess(String code, String message, String userJsonData)
        {
            dismissLoadingDialog();
            // The response body in userJsonData is parsed into UserInfo, then the token is replaced with
            // the one stored under "login_token", so the cached token is never taken from this
            // response.
            UserInfo userInfo = gson.fromJson(userJsonData, UserInfo.class);
            // serializeNulls keeps null fields in the stored user JSON instead of dropping them.
            Gson gsonWithNulls = new GsonBuilder().serializeNulls().create();
            LoaclCache cache = LoaclCache.getInstance();
            userInfo.setToken(SharepreferenceUtil.getString("login_token"));
            cache.setHeadImgUrl(userInfo.getImg());
            cache.setNickName(userInfo.getNick_name());
            cache.setToken(userInfo.getToken());
            cache.setUserJsonInfo(gsonWithNulls.toJson(userInfo));
            cache.setUserInfo(userInfo);
            cache.setSex(userInfo.getSex());
            cache.setCountry_id(userInfo.getCountry_id());

            // Subscribers to UpDataEvent can refresh their profile views from the cache just
            // updated.
            EventBus.getDefault().post(new UpDataEvent());

            // finish is called before the toast is queued; the toast is still shown because
            // Toast.makeText only needs the context, not a visible window.
            finish();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(EditDataActivity.this,getResources().getString(R.string.Datamodificationissuccessful), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onFail(String code, String message)
        {
            dismissLoadingDialog();
            // The cache already holds the edits written in onClick, so a failed request leaves
            // local values that differ from the server's.
            ToastUtils.showTip(EditDataActivity.this, message);
        }
    }
}
