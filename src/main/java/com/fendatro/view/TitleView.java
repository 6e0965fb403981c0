/*
 * Custom title bar. The constructor inflates a layout, found by name through RUtils, into this
 * RelativeLayout and keeps the centre title and the left and right icons. Callers then set the
 * title and attach click handlers to the icons. initData reads title, size, colour and visibility
 * flags from XML attributes resolved the same way. getIndex maps each resolved attribute id to its
 * slot in the styled-attribute array.
 */
package com.fendatro.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

import java.lang.reflect.Field;

public class TitleView extends RelativeLayout {
    private TextView title_tv;
    private FrameLayout doingLayout;
    private ImageView start;
    private ImageView icon;
    private ImageView tip;
    private ImageView leftBack_iv;
    private ImageView rightClose_iv;


    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 设置标题
     * @param title
     */
    public void setText(String title){
        // An empty title is ignored and the previous text stays. The title must not be null.
        if(!title.isEmpty()){
            title_tv.setText(title);
        }
    }

    private void initData(Context context, AttributeSet attrs) {

        // Attribute ids are resolved by name at run time. obtainStyledAttributes returns values in
        // this array's order, so each read below finds its position with getIndex.
        int [] custom_attrs={RUtils.addRInfo(context,"attr","banner_title"),RUtils.addRInfo(context,"attr","banner_testsize"),RUtils.addRInfo(context,"attr","banner_isshowleft"),RUtils.addRInfo(context,"attr","banner_isshowright"),RUtils.addRInfo(context,"attr","banner_textcolor")};
        Log.i("custom_attrs"+custom_attrs[0]);
        Log.i("custom_attrs"+custom_attrs[1]);
        Log.i("custom_attrs"+custom_attrs[2]);
        Log.i("custom_attrs"+custom_attrs[3]);
        Log.i("custom_attrs"+custom_attrs[4]);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, custom_attrs);
        Log.i("banner_title indes is "+getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_title")));
        Log.i("banner_testsize indes is "+getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_testsize")));
        Log.i("banner_textcolor indes is "+getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_textcolor")));
        Log.i("banner_isshowleft indes is "+getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_isshowleft")));
        Log.i("banner_isshowright indes is "+getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_isshowright")));
        //获取自定义属性和默认值
        String title = typedArray.getString(getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_title")));
        int titleTextSize = typedArray.getColor(getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_testsize")),Color.BLACK);
        int titleTextColor = typedArray.getColor(getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_textcolor")),12);
        boolean back = typedArray.getBoolean(getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_isshowleft")),false);
        boolean close = typedArray.getBoolean(getIndex(custom_attrs,RUtils.addRInfo(context,"attr","banner_isshowright")),false);

        //为控件赋值
        if(!title.isEmpty()){
            title_tv.setText(title);
        }
        title_tv.setTextSize(titleTextColor);
        title_tv.setTextColor(titleTextSize);

        //设置显示隐藏
        if(!back){
            leftBack_iv.setVisibility(View.INVISIBLE);
        }
        if(!close){
            rightClose_iv.setVisibility(View.INVISIBLE);
        }

        //资源回收
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this view is the root, the layout is attached to this view and inflate returns
        // this, so the lookups below search the inflated children.
        View view = inflater.inflate(RUtils.addRInfo(context,"layout","fendatro_banner_top_custom"), this);
        title_tv = (TextView) view.findViewById(RUtils.addRInfo(context,"id","fendatro_banner_title_center_tv"));

        leftBack_iv = (ImageView) view.findViewById(RUtils.addRInfo(context,"id","fendatro_banner_title_left_iv"));
        rightClose_iv = (ImageView) view.findViewById(RUtils.addRInfo(context,"id","fendatro_banner_title_right_iv"));

    }

    /**
     * 对话框被销毁 取代 onBack
     */
    public void setDimsiss(final DialogFragment dialogFragment){
        // A view holds only one click listener, so this method and setLeftBackCallback replace
        // each other. Whichever runs last decides what the back icon does.
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * 左侧返回
     * @param leftBackCallback
     */
    public void setLeftBackCallback(final LeftBackCallback leftBackCallback){
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBackCallback.onBack();
            }
        });
    }


    /**
     * 右侧关闭
     *
     */
    public interface RightCloseCallback{
        public void onClose();
    }
    public void setRightCloseCallback(final RightCloseCallback rightCloseCallback){
        // The callback is captured by the listener and runs on every click of the right icon.
        rightClose_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightCloseCallback.onClose();
            }
        });
    }


    /**
     * 左侧返回
     *
     */
    public interface LeftBackCallback{
        public void onBack();
    }

    /**
     * 根据属性名获得对应value数组
     * @param context 上下文
     * @param fieldName R的子类属性名 例：strings、attrs
     * @param className R的子类名 例：string、styleable
     * @return 相应子类值或null
     */
    private static int[] getResourceId(Context context, String fieldName, String className)
    {
        // Loads packageName.R by reflection and finds the nested class whose simple name equals
        // className. It then returns that class's static field named fieldName, cast to int[]. It
        // returns null if nothing matches or if any step throws, such as when the field is not an
        // int array.
        Class<?> r_class = null;
        int[] resourceId = null;

        String packageName = context.getPackageName();
        String rName=packageName+".R";
        try
        {
            r_class = Class.forName(rName);
            Class[] clazz = r_class.getClasses();

            Field field = null;
            for (Class<?> item : clazz)
            {
                if (item.getSimpleName().equals(className))
                {
                    Field[] fields = item.getFields();
                    for (Field temp : fields)
                    {
                        String name = temp.getName();
                        if (name.equals(fieldName))
                        {
                            System.out.println(name);
                            field = temp;
                            resourceId = (int[]) field.get(null);
                            return resourceId;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Linear search that returns the first index holding value, or 0 when it is absent, so a
     * missing id reads the first attribute slot. For example, with ids {a,b,c,d,e}, looking up c
     * gives 2.
     */
    private static int getIndex(int[] array,int value){
        for (int i = 0; i < array.length ; i++) {
            if (value==array[i]){
                return i;
            }
        }
        return 0;
    }
}
