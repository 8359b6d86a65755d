/*
 * SAX callback that turns the sticker XML into a list of groups, each a list of CommonFaceBean in
 * document order. A group start tag opens a new current list, each face element inside it adds a
 * bean built from its attributes, and the group end tag appends that list to dataList. Read
 * getDataList only after parsing ends; until a group's end tag is seen, that group is not in the
 * list.
 */
package com.example.administrator.vipguser.util.faceutil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * 解析 assets/commonEmotion.xml：
 * <pre>
 * &lt;commonEmotion&gt;
 *     &lt;group name="..."&gt;
 *         &lt;face faceKey="[赞]" FaceFileName="shazeng_01" isKey="false" /&gt;
 *     &lt;/group&gt;
 * &lt;/commonEmotion&gt;
 * </pre>
 * 每个 group 得到一个 CommonFaceBean 列表，按文件中的顺序。
 */
public class CommonFaceXmlParserHandler extends DefaultHandler {

    private static final String TAG_GROUP = "group";

    private static final String TAG_FACE = "face";

    private final ArrayList<ArrayList<CommonFaceBean>> dataList = new ArrayList<ArrayList<CommonFaceBean>>();

    private ArrayList<CommonFaceBean> currentGroup;

    public ArrayList<ArrayList<CommonFaceBean>> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = elementName(localName, qName);
        if (TAG_GROUP.equals(name)) {
            currentGroup = new ArrayList<CommonFaceBean>();
        } else if (TAG_FACE.equals(name) && currentGroup != null) {
            CommonFaceBean bean = new CommonFaceBean();
            bean.setFaceKey(attributes.getValue("faceKey"));
            bean.setFaceFileName(attributes.getValue("FaceFileName"));
            // parseBoolean ignores case and treats a missing attribute (null) or any other text as
            // false.
            bean.setIsKey(Boolean.parseBoolean(attributes.getValue("isKey")));
            currentGroup.add(bean);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // An empty group still adds an empty list to the result.
        if (TAG_GROUP.equals(elementName(localName, qName)) && currentGroup != null) {
            dataList.add(currentGroup);
            currentGroup = null;
        }
    }

    private static String elementName(String localName, String qName) {
        // Parsers without namespace support may pass an empty localName with the name in qName, so
        // either form is accepted.
        return (localName == null || localName.length() == 0) ? qName : localName;
    }
}
