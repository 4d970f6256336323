/*
 * Pickup bound to one tile cell of one layer: configure places it and state 0 draws tile kind + 81
 * on sub-layer 1, while any other state removes it. Kind 5 instead draws tile 87, reports how many
 * kind 5 pieces are still in state 0 and, when none are, sets mark on game.missionStatus to 1,
 * which level 5 of the level script reads. Taking a kind 0 or 2 piece records the time, and tick
 * restores it after seven seconds, but only on level 1. save and load move all fields in one fixed
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Piece
{

    private RescueMissionCanvas game;
    public byte state;
    public byte kind;
    private int layer;
    private int tileX;
    private int tileY;
    /**
     * Wall-clock time when a kind 0 or 2 piece was last taken; tick measures its seven seconds
     * from here.
     */
    private long stampMillis;

    public Piece(RescueMissionCanvas game)
    {
        this.game = game;
    }

    public void configure(int layer, int tileX, int tileY, byte kind)
    {
        this.layer = layer;
        this.tileX = tileX;
        this.tileY = tileY;
        this.kind = kind;
        reset();
    }

    public void reset()
    {
        setState((byte)0);
    }

    public void setState(byte newState)
    {
        state = newState;
        if (state == 0)
        {
            // Each kind has its own tile: kind 0 draws 81, kind 5 draws 86.
            game.setTileOfLayer(layer, 1, tileX, tileY, (byte)(kind + 81));
        } else
        {
            if (kind == 5)
            {
                game.setTileOfLayer(layer, 1, tileX, tileY, (byte)87);
                int remaining = 0;
                for (int i = 0; i < game.pickups.length; i++)
                {
                    Piece p = game.pickups[i];
                    if (p.kind == 5 && p.state == 0)
                        remaining++;
                }

                if (remaining > 0)
                {
                    // This piece is already in state 1, so it is not counted: with three kind 5
                    // pieces, taking the first reports 2.
                    game.showHelpText(GameStrings.bombDefuseTexts[0] + remaining + GameStrings.bombDefuseTexts[1]);
                } else
                {
                    int active = 0;
                    for (int i = 0; i < game.hostages.length; i++)
                        if (game.hostages[i].mode == 0 || game.hostages[i].mode == 1)
                            active++;

                    if (active > 0)
                        game.showHelpText(GameStrings.bombDefuseTexts[7]);
                    game.missionStatus.mark = 1;
                }
            } else
            {
                game.setTileOfLayer(layer, 1, tileX, tileY, (byte)0);
            }
            if (kind == 0 || kind == 2)
                stampMillis = System.currentTimeMillis();
        }
    }

    public DataOutputStream save(DataOutputStream os)
    {
        try 
        {
            os.writeByte(state);
            os.writeByte(kind);
            os.writeInt(layer);
            os.writeInt(tileX);
            os.writeInt(tileY);
            os.writeLong(stampMillis);
        } 
        catch (Exception e)
        {
        }
        return os;
    }

    public DataInputStream load(DataInputStream is)
    {
        try 
        {
            state = is.readByte();
            kind = is.readByte();
            layer = is.readInt();
            tileX = is.readInt();
            tileY = is.readInt();
            stampMillis = is.readLong();
        } 
        catch (Exception e)
        {
        }
        return is;
    }

    public boolean matchesCell(int lyr, int xp, int yp)
    {
        return layer == lyr && tileX == toColumn(xp) && tileY == toRowFlipped(yp);
    }

    public int toColumn(int pixel)
    {
        return pixel / 24;
    }

    // Row index counted from the bottom of the level
    public int toRowFlipped(int pixel)
    {
        // Example: a level 480 px high has 20 rows, so pixel y 0 gives row 19 and pixel y 470
        // gives row 0.
        return game.getLevelPixelHeight() / 24 - pixel / 24 - 1;
    }

    public void tick()
    {
        if (game.levelIndex == 1 && state == 1 && (kind == 0 || kind == 2) && System.currentTimeMillis() - stampMillis > 7000L)
            setState((byte)0);
    }
}
