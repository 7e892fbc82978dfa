/*
 * Pairs a name="..." value with the text that replaces the matching span.
 */
package azure.Util.RepTag;

public class AzTagReplacement
{
    String tag;
    String replacement;

    public AzTagReplacement(String pTag,String pReplacement)
    {
        tag=pTag;
        replacement=pReplacement;
    }

}
