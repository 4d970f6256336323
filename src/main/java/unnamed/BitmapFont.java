/*
 * Renders text with two bitmap fonts, each cut from one sprite-sheet image. charIndex maps a
 * character to a glyph index, and the width, offset and row tables turn that index into a
 * rectangle on the sheet. drawText clips to that rectangle and draws the whole sheet shifted so
 * only the glyph shows. textWidth sums the same advances so that justification and wrapText agree
 * with drawing. wrapText also calls the static game reference, so a BitmapFont must have been
 * constructed first.
 */
package unnamed;

import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
	/**
	 * Static, so each new instance overwrites it for all instances; wrapText reads it.
	 */
	private static RescueMissionN73 game;
	
	/**
	 * The array position is the fontName byte used throughout: 0 is the large font, 1 the small
	 * one.
	 */
	private static final String[] imageFileNames = {
		"font_large.png",
		"font_small.png"};

	/**
	 * Glyph widths in pixels, by glyph index; e.g. large 'e' is index 30, width 15.
	 */
	public static final byte[][] glyphWidths = 	// new byte[fontName][glyphIndex]
	{{ 16,16,16,16,16,15,16,16,7,15,16,15,17,16,16,16,16,16,17,16,
	   15,15,16,16,16,17,15,15,16,15,15,13,15,14,6,8,15,6,16,14,
	   16,15,15,12,14,12,14,15,16,16,15,14,15,8,16,11,15,16,16,15,
	   16,16,15,16,15,16,17,15,16,16,16,17,16,16,16,7,7,7,7,15,
	   17,17,17,25,15,15,15,5,5,10,17,17,13,16,15,15,15,15},			// "font_large.png"
		
	  {  8,8,8,8,7,7,8,8,4,8,8,8,9,8,8,8,8,8,8,8,
	     8,8,8,8,8,8,8,6,8,8,8,8,8,8,8,8,
	     8,8,8,8,8,6,8,8,4,4,8,4,9,8,8,8,
	     8,7,8,6,8,8,8,8,8,8,8,5,8,8,5,3,
	    7,2,3,4,4,4,8,8,8,8,8,8,8,8,8,8,
	    4,4,4,4,8,8,8,8,13,8,8,8,4,5,7,5,
	    6,7,9,6,8,8,8,8,7,8,10}};				// "font_small.png"

	/**
	 * X position of each glyph inside its row of the sheet, restarting at 0 on each row; large
	 * index 30 sits at x 64.
	 */
	public static final short[][] glyphXOffsets = 	// new short[fontName][glyphIndex]
	{{   0,16,32,48,64,80,96,112,128,136,152,  0,15,32,48,64,80,96,112,129,145,160,  0,16,32,48,  0,17,32,48,64,80,94,111,127,134,143,159,
	     0,17,32,49,64,83,97,114,129,145,  0,16,33,49,64,80,89,  0,12,28,44,61,76,92,108,123,140,  0,16,33,48,65,82,99,116,132,148,
	     0,7,14,21,28,43,60,77,94,119,134,149,  0,8,19,29,46,63,76,92,107,122,137},	// "font_large.png"
	 {   0,8,16,24,32,40,48,56,66,72,80,88,96,104,112,120,128,136,144,152,160,168,  0,8,16,24,32,40,47,55,63,71,79,87,95,103,
	     0,8,16,24,32,41,48,56,66,74,80,90,95,104,112,120,128,137,144,153,160,168,  0,8,16,24,32,42,48,56,65,74,80,90,95,100,105,111,117,125,133,141,149,157,165,
	     0,8,16,24,28,32,36,40,48,56,64,72,85,93,101,109,112,117,124,129,135,142,151,157,165,173,181,189,196,204}};   	// "font_small.png"

	/**
	 * First glyph index of 'A', 'a' and the digits, per font, added to the character's distance
	 * from its range start.
	 */
	public static final byte[] upperBase={  0, 0};
	public static final byte[] lowerBase={ 26,36};
	public static final byte[] digitBase={ 54,26};

	/**
	 * Height and top y of each sheet row; a glyph takes both from the row that holds its index.
	 */
	public static final byte[][] glyphHeights = 	// new byte[fontName][rowIndex]
	{{ 15,15,15,20,20,20,15,18,18,18},	// "font_large.png"
	 {  8,  8,10,10,9}};	// "font_small.png"

	public static final int[][] glyphYOffsets = // new int[fontName][rowIndex]
	{{  0,15,30,45,65,85,105,120,139,155},		// "font_large.png"
	 {  0, 8,16,26,36}};			// "font_small.png"

	/**
	 * Row j holds indices from rowStarts[j] up to but not including rowStarts[j+1], e.g. large
	 * index 30 falls in row 3 (26 to 37), so y 45 and height 20.
	 */
	public static final byte[][] rowStarts = 	// new byte[fontName][rowIndex]
	{{  0,11,22,26,38,48,55,65,75,87,100},		// "font_large.png"
	 {  0,22,36,58,81,120}};		// "font_small.png"

	public static final byte[] spaceWidth = {5,  4};	// advance for characters without a glyph

	/**
	 * One sheet per font, filled by the constructor; an entry stays null if its load fails.
	 */
	public Image pageImages[];

	/**
	 * For the large font, the character at position i maps to glyph 65 + i.
	 */
	private String extraCharsFirst = "äöüàáâçèéêîïìíñòóôœùúû`'-čћřěůňšž";
	/**
	 * For the small font, the character at position i maps to glyph 74 + i.
	 */
	private String extraCharsSecond = "äöüàáâçèéêîïìíñòóôœùúû`'¿¡-čћřěůňšžýď"; //extended

	public BitmapFont(RescueMissionN73 game)
	{
		BitmapFont.game = game;
		pageImages = new Image[imageFileNames.length];
		try
		{
			for(int i=0;i<pageImages.length;i++)
			{
				// A failed load ends the loop, so that image and any later ones are left null and
				// the exception is only printed.
				pageImages[i] = Image.createImage("/menu/" + imageFileNames[i]);
			}
		}
		catch(Exception e)
		{
                    System.out.println(e);
		}
	}
	/**
	 * Returns the glyph index for a character in the given font, or -1 when the font has no glyph
	 * for it; callers then advance by spaceWidth.
	 */
	public int charIndex(char theChar, byte fontName)
	{
		int theIndex = -1;
		if(fontName == 0)
		{
			try
			{
				if(theChar >= 'A' && theChar <= 'Z')
				{
					theIndex = upperBase[fontName] + theChar - 'A';
				}
				else if(theChar >= 'a' && theChar <= 'z')
				{
					theIndex = lowerBase[fontName] + theChar - 'a';
				}
				else if(theChar == '0')
				{
					// In the large font '0' follows '9': '1' to '9' give 55 to 63 and '0' gives
					// 64.
					theIndex = digitBase[fontName] + theChar - '0' + 10;
				}
				else if(theChar > '0' && theChar <= '9')
				{
					theIndex = digitBase[fontName] + theChar - '0';
				}
				else
				{
					switch(theChar)
					{
						case '#': theIndex = 52; break;
						case '*': theIndex = 53; break;
						case 'ý': theIndex = 54; break;
						case 'Д': theIndex = 67; break;
						case 'д': theIndex = 67; break;
						case 'Ц': theIndex = 68; break;
						case 'ц': theIndex = 68; break;
						case 'ь': theIndex = 69; break;
					}

					// Capital soft sign shares the lowercase glyph.
					if(theChar == 'Ь')
					{
						theIndex = 69;
					}
					if(theIndex == -1)
					{
						// Runs only when nothing above matched; it does not stop at a match, so
						// the last matching position wins.
						for(int i=0;i<extraCharsFirst.length();i++)
						{
							if(theChar == extraCharsFirst.charAt(i))
							theIndex = 65 + i;
						}
					}

				}
			}	catch(Exception e)
			{
                            e.printStackTrace();
			}
		}
		else if(fontName == 1)
		{
			try
			{
				if(theChar >= 'A' && theChar <= 'Z')
				{
					theIndex = upperBase[fontName] + theChar - 'A';
				}
				else if(theChar >= 'a' && theChar <= 'z')
				{
					theIndex = lowerBase[fontName] + theChar - 'a';
				}
				else if(theChar >= '0' && theChar <= '9')
				{
					// Small-font digits keep natural order: '0' is 26, '9' is 35.
					theIndex = digitBase[fontName] + theChar - '0';
				}
				else
				{
					switch(theChar)
					{
						case '!': theIndex = 73; break;
						case '"': theIndex = 66; break;
						case '#': theIndex = 62; break;
						case '$': theIndex = 64; break;
						case '(': theIndex = 71; break;
						case ')': theIndex = 72; break;
						case '*': theIndex = 63; break;
						case ',': theIndex = 70; break;
						case '.': theIndex = 67; break;
						case ':': theIndex = 69; break;
						case '?': theIndex = 68; break;
						case 'E': theIndex = 65; break;
						case 'Д': theIndex = 74; break;
						case 'д': theIndex = 74; break;
						case 'Ц': theIndex = 75; break;
						case 'ц': theIndex = 75; break;
						case 'ь': theIndex = 76; break;
					}

					if(theChar == 'Ь')
					{
						theIndex = 76;
					}
					if(theIndex == -1)
					{
						for(int i=0;i<extraCharsSecond.length();i++)
						{
							if(theChar == extraCharsSecond.charAt(i))
							theIndex = 74 + i;
						}
					}
				}
			}	catch(Exception e)
			{
                            e.printStackTrace();
			}
		}
		return theIndex;
	}

	/**
	 * Adds the same advance drawText uses per character; an empty string gives 0. For the large
	 * font, "AB" gives 16 + 16 - 2 = 30.
	 */
	public int textWidth(String theText, byte fontName)
	{
		int totalWidth = 0;
		for(int i=0;i<theText.length();i++)
		{
			byte glyphWidth = 0;
			int theIndex = charIndex(theText.charAt(i), fontName);
			try
			{
				if(theIndex >= 0)
					glyphWidth = glyphWidths[fontName][theIndex];
				else
					glyphWidth = spaceWidth[fontName];
			}
			catch(Exception e)
			{
				// An index past the table leaves this character's width at 0.
				System.out.println(" " + theIndex);
			}
			totalWidth += glyphWidth;
			if(fontName == 0)
			{
			   // Large-font glyphs overlap by one pixel, matching the step in drawText.
			   totalWidth--;
			}
		}
		return totalWidth;
	}
	
	/**
	 * Draws text with its left, centre (justify 1) or right (justify 2) edge at atX; other justify
	 * values draw from atX. The clip is left set to the last glyph's rectangle.
	 */
	public void drawText(Graphics g, String theText, int atX, int atY, byte justify, byte fontName)
	{
		switch(justify)
		{
			case 1: atX -= textWidth(theText, fontName) / 2; break;	// center
			case 2: atX -= textWidth(theText, fontName); break;	// right
		}
		
		for(int i=0;i<theText.length();i++)
		{
			short glyphXOffset = 0;
			int glyphYOffset = 0;
			byte glyphWidth = 0, glyphHeight = 0;
			char theChar = theText.charAt(i);
                        int glyphRow = 0;
			int theIndex = charIndex(theChar, fontName);
			int correctRow = -1;
			if(theIndex >= 0)
			{
				// Picks the row whose index range holds the glyph; if none does, correctRow stays
				// -1 and the lookups below fail.
				for(int j=0;j<rowStarts[fontName].length-1;j++)
				{
					if((theIndex >= rowStarts[fontName][j]) && (theIndex < rowStarts[fontName][j+1]))
					{
						correctRow = j;
					}
				}
				
				// When a lookup throws, fields assigned before it keep their values and the rest
				// stay 0.
				try
				{
					glyphXOffset = glyphXOffsets[fontName][theIndex];
					glyphYOffset = glyphYOffsets[fontName][correctRow];
					glyphWidth = glyphWidths[fontName][theIndex];
					glyphHeight = glyphHeights[fontName][correctRow];
				}
				catch(Exception e)
				{
                                    System.out.println(" --- " + theIndex);
				}
				int lowShift = 0;
				// Small-font glyphs above index 73 are drawn, clip included, one pixel higher.
				if(fontName == 1 && theIndex > 73)
				{
					lowShift = -1;
				}
				// Limits drawing to the glyph's cell at the target position.
				g.setClip(atX, atY+lowShift, glyphWidth, glyphHeight);
				g.clipRect(atX, atY+lowShift, glyphWidth, glyphHeight);
				// Shifting the whole sheet by the glyph's sheet position puts that glyph exactly
				// in the clip.
				g.drawImage(pageImages[fontName], atX-glyphXOffset, atY-glyphYOffset+lowShift, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				glyphWidth = spaceWidth[fontName];
			}
			atX += glyphWidth;
			if(fontName == 0)
			{
			   atX--;
			}

		}
	}


	/**
	 * Splits text into lines no wider than maxWidth: words end after a space or hyphen, which stay
	 * in the line, or before a newline, which is dropped and forces a break. E.g. "Hi there\nOK"
	 * gives "Hi there" and "OK" when both fit.
	 */
	public String[] wrapText(String theString, int maxWidth, byte fontName)
	{
		// Uses the static game reference, so it needs a constructed BitmapFont.
		theString = game.substituteKeys(theString);

		boolean newLinePresent = false;
		String workingLine = "";
		String nextWholeWord = "";
		Vector theWords = new Vector();
		int wordStartPos = 0, currentWordLength = 0;
		int wordEndPos = 0, theGlyphWidth = 0, lineBreakPos = 0;

		lineBreakPos = theString.indexOf("\n", wordStartPos);
		// The next hyphen is tracked across iterations and advanced only after it ends a word.
		int nextHyphen = theString.indexOf('-', wordStartPos);
		while(wordStartPos < theString.length())
		{
			  int nextSpace = theString.indexOf(' ', wordStartPos);
			// a hyphen before the next space also ends a word
			if(nextHyphen > -1 && (nextSpace == -1 ||nextHyphen < nextSpace))
			{
				nextSpace = nextHyphen;
				
				nextHyphen = theString.indexOf('-', nextSpace + 1);
			}

			// A space or hyphen before the next newline ends the word just after it; otherwise the
			// word runs to the newline or, failing that, to the end of text.
			if(nextSpace > 0 && (lineBreakPos == -1 ||nextSpace < lineBreakPos))
			{
				wordEndPos = nextSpace + 1;
			}
			else if(lineBreakPos > -1 && (nextSpace == -1 || lineBreakPos < nextSpace))
			{
				wordEndPos = lineBreakPos;
				newLinePresent = true;
			}
			else
			{
				wordEndPos = theString.length();
				newLinePresent = true;
			}

			nextWholeWord = theString.substring(wordStartPos, wordEndPos);

			// The test is strict, so a line whose width equals maxWidth breaks; the full line is
			// then stored and the word starts the next one.
			if(textWidth(workingLine + nextWholeWord, fontName) < maxWidth)
			{
				workingLine += nextWholeWord;
			}
			else
			{
				theWords.addElement(new String(workingLine));
				workingLine = nextWholeWord;
			}
			wordStartPos = wordEndPos;

			if(newLinePresent)
			{
				// Steps past the newline; at the end of text this moves beyond the length and ends
				// the loop.
				wordStartPos++;
				theWords.addElement(new String(workingLine));
				lineBreakPos = theString.indexOf("\n", wordStartPos);
				workingLine = "";
				newLinePresent = false;
			}
		}
		// text that ends with a space or hyphen leaves its last line pending
		if(workingLine.length() > 0)
		{
			theWords.addElement(new String(workingLine));
		}
		String[] theLines = new String[theWords.size()];
		theWords.copyInto(theLines);
		return theLines;
    }
}
