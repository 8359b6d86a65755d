package com.example.administrator.vipguser.util.faceutil;

/**
 * 原生表情实体
 *
 */
public class CommonFaceBean
{
    /**
     * 表情名字或者值
     */
    private String faceKey;
    
    /**
     * <br>
     * 1.表情名字；<br>
     * 2.表情名字下显示的值，例如赞，喜欢等。<br>
     * 3.如果是普通表情，FaceFileName为null
     */
    private String FaceFileName;
    
    /**
     * 是否要显示key值，<br>
     * 1.true表示直接将key值显示文本;<br>
     * 2.false表示将key值转换成表情显示
     */
    private boolean isKey;
    
    /**
     * 获取表情标志名<br>
     * 示例：[笑开花]
     * 
     * @return faceKey
     */
    public String getFaceKey()
    {
        return faceKey;
    }
    
    /**
     * Any string, null included, is stored as given; the getter returns it unchanged.
     */
    public void setFaceKey(String faceKey)
    {
        this.faceKey = faceKey;
    }
    
    /**
     * <br>
     * 1.获取表情名字；<br>
     * 2.获取表情名字下显示的值，例如赞，喜欢等。<br>
     * 3.如果是普通表情，FaceFileName为null
     * 
     * @return FaceFileName
     */
    public String getFaceFileName()
    {
        return FaceFileName;
    }
    
    public void setFaceFileName(String faceFileName)
    {
        // The field name starts with a capital letter, so it differs from the parameter and needs
        // no this. prefix.
        FaceFileName = faceFileName;
    }
    
    /**
     * 是否直接显示key值，<br>
     * true表示直接显示key值;<br>
     * false表示将key值转换成表情显示
     * 
     * @return isKey
     */
    public boolean isKey()
    {
        return isKey;
    }
    
    public void setIsKey(boolean isKey)
    {
        this.isKey = isKey;
    }


}
