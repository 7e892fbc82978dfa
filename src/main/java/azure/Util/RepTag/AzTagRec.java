/*
 * Holds one matched span: its absolute start and end offsets in the file, and the raw text between
 * them.
 */
package azure.Util.RepTag;

public class AzTagRec
{
    String tag;
    int beg=0;
    int end=0;
    public int begPos;
    public int endPos;

	public AzTagRec(int pBegPos,int pEndPos,String pTag)
	{
		tag = pTag;
		begPos = pBegPos;
		endPos = pEndPos;
        // beg is the index just after the first '>' in the span text; end is two before its last
        // '<'.
        beg = tag.indexOf('>')+1;
        end = tag.lastIndexOf('<')-1;
		return;
    }
};
