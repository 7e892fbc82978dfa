/*
 * Finds each span of an HTML file's bytes that runs from an opening marker to a closing marker,
 * then writes the file back out with chosen spans replaced. The constructor reads the whole file
 * into fileData, then calls get_tags repeatedly; it records each span as an AzTagRec in tagStack,
 * keyed by a decimal id. Ids are handed out in the order the scan reaches each span, and output
 * later walks them in that same order. Between spans, output writes the original bytes, while
 * deleteContainedTags drops spans nested inside a replaced one.
 */
package azure.Util.RepTag;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

public class AzHtmlFile
{
	private byte[] fileData = new byte[0];
	/**
	 * Maps the decimal string of an id (from idcounter) to its AzTagRec; ids whose scan found no
	 * closing marker have no entry.
	 */
	private Hashtable tagStack = new Hashtable(10);
	private int streamSize;
	private int idcounter = 0;

	/**
	 * Takes the next id before scanning, so an outer span always gets a lower id than any span
	 * nested in it. Returns the position just past the closing marker, or streamSize if none is
	 * found, which ends the caller's loop.
	 */
	private int get_tags(int pFilePos,String pScanFront,String pScanBack)
	{
		String scanFront = pScanFront;
		String scanBack = pScanBack;

		int idnumber = idcounter++;
		boolean findingFront = true;
		int filePos = streamSize;
		int scanfPos = 0;
		int scanbPos = 0;
		int cbPos = 0;
		int cePos = 0;

		for(int i = pFilePos;i < streamSize;i++)
		{
			// Each byte is lowercased before comparing, so only lowercase markers can match, but
			// the file may use any case.
			char c = Character.toLowerCase((char)fileData[i]);
			if (findingFront)
			{
				if (c==scanFront.charAt(scanfPos))
				{
					scanfPos++;
					if (scanfPos==scanFront.length())
					{
						// For opening marker "<rep" completed at index 13, the span starts at 10.
						cbPos = i-scanFront.length()+1;
						findingFront = false;
						scanfPos = 0;
					}
				}
				else
				{
					scanfPos = 0;
				}
			}
			else
			{
				if (c==scanBack.charAt(scanbPos))
				{
					scanbPos++;
					if (scanbPos==scanBack.length())
					{
						cePos = i + 1;
						String tagID = new String(fileData,cbPos,cePos-cbPos);
						AzTagRec tag =
							new AzTagRec(cbPos,cePos,tagID);
						tagStack.put(Integer.toString(idnumber),tag);
						return cePos;
					}
				}
				else
				{
					scanbPos = 0;
				}

				// a nested opening tag is scanned recursively
				if (c==scanFront.charAt(scanfPos))
				{
					scanfPos++;
					if (scanfPos==scanFront.length())
					{
						// Restarts one byte before the nested marker so the recursive call finds
						// it again and gives it its own id; the loop then resumes at the byte
						// after the nested span's end.
						i = get_tags(i-scanFront.length(),pScanFront,pScanBack) - 1;
						scanfPos = 0;
					}
				}
				else
				{
					scanfPos = 0;
				}
			}
		}
		return filePos; // can't do much about it
	}

	//-----------------------------------------------------------------
	public AzHtmlFile(String fName,String pScanFront,String pScanBack)
	{
			try
			{
				FileInputStream sourceFile=null;
				try {
				sourceFile = new FileInputStream(fName);
				}
				catch (java.io.FileNotFoundException e)
				{
					System.out.print("EXCEPTION: The file could not be found.\n");
					return;
				}
				catch (SecurityException e)
				{
					System.out.print("EXCEPTION: Security Manager Exception\n");
					return;
				}
				// Sizes the buffer from available() and fills it with one read. If the file is
				// missing, fileData stays empty and streamSize stays 0.
				streamSize = sourceFile.available();
				fileData = new byte[streamSize];
				sourceFile.read(fileData);
				if (sourceFile!=null)
					sourceFile.close();

				int filePos = 0;
				while(filePos < streamSize)
				{
					filePos = get_tags(filePos,pScanFront,pScanBack);
				}
			}
			catch (Exception e)
			{
				System.out.print("EXCEPTION: Error Message ="+e.getMessage());
			}
	}
	//-----------------------------------------------------------------
	public void deleteContainedTags(int idx)
	{
		AzTagRec containerTag = (AzTagRec)tagStack.get(Integer.toString(idx));
		Vector delList = new Vector();
		for(int i=0;i < idcounter;i++)
		{
			AzTagRec possibleContainedTag = (AzTagRec)tagStack.get(Integer.toString(i));
			if (possibleContainedTag != null &&
				possibleContainedTag.begPos>containerTag.begPos &&
				possibleContainedTag.endPos<containerTag.endPos)
			{
				delList.addElement(Integer.toString(i));
			}
		}
		for(int i = 0;i < delList.size();i++)
		{
			tagStack.remove(delList.get(i));
		}
	}
	/**
	 * Drops only the first "</rep>" in the text, where the 6 skips its length; write errors are
	 * ignored.
	 */
	public void writeWithoutRep(Writer out,String text)
	{
        try {
		int reppos = text.indexOf("</rep>");
		if (reppos!=-1)
		{
			out.write(text.substring(0,reppos));
			out.write(text.substring(reppos+6));
		}
		else
		{
			out.write(text);
		}
        }
        catch (Exception e){}
	}
	//-----------------------------------------------------------------
	public void output(Hashtable params,Writer out)
	{
		try{
			int lastPos = 0;
			for(int i = 0;i < idcounter;i++)
			{
				AzTagRec tr = (AzTagRec)tagStack.get(Integer.toString(i));
				if (tr==null)
					continue;
				// Spans starting before lastPos lie inside text already written or replaced, so
				// they are skipped.
				if (tr.begPos>=lastPos)
				{
					String xTag = tr.tag.toLowerCase();

					writeWithoutRep(out,new String(fileData,lastPos,tr.begPos-lastPos));
					lastPos += tr.begPos-lastPos; // skipped junk already
					boolean found = false;
					AzTagReplacement tRep = null;
					// Replacements are looked up under keys "0" to size-1, the order in which
					// AddHtmlParameter stored them.
					for(int t = 0;t < params.size();t++)
					{
						tRep = (AzTagReplacement)params.get(Integer.toString(t));
						int mPos = xTag.indexOf("name=\"" + tRep.tag.toLowerCase() + '"');
						// The match counts only if name="..." appears before the first '>', that
						// is, inside the opening tag itself.
						found = (mPos>=0) &
								(mPos<xTag.indexOf(">"));
						if (found)
							break;
					}
					if (found)
					{
						deleteContainedTags(i);
						// A null replacement, or the literal string "null", removes the span
						// without writing anything in its place.
						if (tRep.replacement != null && !tRep.replacement.equals("null"))
							out.write(tRep.replacement);
						lastPos += tr.endPos-tr.begPos; // skipped tag
					}
					else
					{
						lastPos+=tr.beg; // skipped tag beginning
					}
				}
			}
			if (lastPos<streamSize)
				writeWithoutRep(out,new String(fileData,lastPos,streamSize-lastPos));
			// Closes the writer, so it cannot be used after this call.
			out.close();
		}
		catch(Exception e)
		{
			System.out.print(e.getMessage()+'\n');
		}
	}
	public void justReturn(Writer out)
	{
		try{
			// Converts the bytes using the platform default charset.
			out.write(new String(fileData));
		}
		catch(IOException e)
		{
			System.out.println("TagRep library could not write fileData for client. message=" + e.getMessage());
		}
	}

}
