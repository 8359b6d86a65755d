/*
 * Loads the native face groups once from the commonEmotion.xml asset and keeps them in a single
 * shared instance. The constructor runs initXmlData, which feeds the asset through a SAX parser
 * with CommonFaceXmlParserHandler and stores the handler's grouped list. Callers read that list
 * with getCommonFaceGourpList and load face images with getAssetsImageByName.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ab.util.AbLogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 解析原生表情分组的Controller
 *
 */
public class ParseCommonFaceController
{
    private final String TAG = "ParseCommonFaceController";
    
    private Context context;
    
    private ArrayList<ArrayList<CommonFaceBean>> dataList;
    
    private static ParseCommonFaceController instance;
    
    private ParseCommonFaceController(Context context)
    {
        this.context = context;
        initXmlData();
    }
    
    /**
     * Later calls return the first instance and ignore their context argument, so the XML is
     * parsed only once.
     */
    public static ParseCommonFaceController getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new ParseCommonFaceController(context);
        }
        return instance;
    }
    
    /**
     * Opens drawable-xhdpi/<name>.png from the assets. A missing file or any other exception is
     * logged and null is returned, so callers must handle a null bitmap.
     */
    public Bitmap getAssetsImageByName(String name)
    {
        Bitmap bitmap = null;
        AssetManager am = context.getAssets();
        try
        {
            InputStream is = am.open("drawable-xhdpi/" + name + ".png");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            AbLogUtil.e("CommonFaceController", e.getMessage());
        }
        
        return bitmap;
    }
    
    public ArrayList<ArrayList<CommonFaceBean>> getCommonFaceGourpList()
    {
        return dataList;
    }
    
    private void initXmlData()
    {
        try
        {
            InputStream input = context.getAssets().open("commonEmotion.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            CommonFaceXmlParserHandler handler = new CommonFaceXmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // If opening or parsing throws, this assignment is skipped and dataList stays null,
            // which getCommonFaceGourpList then returns.
            dataList = handler.getDataList();
        }
        catch (Exception e)
        {
            AbLogUtil.e("ParseCommonFaceController", e.toString());
        }
    }
    
}
