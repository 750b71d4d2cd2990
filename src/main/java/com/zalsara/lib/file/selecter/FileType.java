/*
 * Integer codes for the file kinds a selection can ask for, and a lookup from a file name's
 * extension to its code.
 */
package com.zalsara.lib.file.selecter;

public abstract class FileType
{
    /**
     * 无特别指定,类型不定
     */
    public static final int NONE = 0;

    public static final int TXT  = 1;
    public static final int PDF  = 2;
    public static final int DOC  = 3;
    public static final int DOCX = 4;
    public static final int PPT  = 5;
    public static final int PPTX = 6;
    public static final int JPG  = 7;
    public static final int JPEG = 8;
    public static final int PNG  = 9;

    public static int getTypeFromFileName(String fileName)
    {
        // Null, and any extension not listed below, gives NONE.
        int type = NONE;
        if (fileName != null)
        {
            // Matching is case-sensitive, so report.PDF gives NONE. Each test needs the whole
            // suffix with its dot, so a.docx does not match .doc and the order of the tests does
            // not change the result. For example, a.jpeg fails the .jpg test and gives JPEG.
            if (fileName.endsWith(".txt"))
            {
                type = TXT;
            }
            else if (fileName.endsWith(".pdf"))
            {
                type = PDF;
            }
            else if (fileName.endsWith(".doc"))
            {
                type = DOC;
            }
            else if (fileName.endsWith(".docx"))
            {
                type = DOCX;
            }
            else if (fileName.endsWith(".ppt"))
            {
                type = PPT;
            }
            else if (fileName.endsWith(".pptx"))
            {
                type = PPTX;
            }
            else if (fileName.endsWith(".jpg"))
            {
                type = JPG;
            }
            else if (fileName.endsWith(".jpeg"))
            {
                type = JPEG;
            }
            else if (fileName.endsWith(".png"))
            {
                type = PNG;
            }
        }
        return type;
    }
}
