/*
 * Keeps the player's fighter, which is built from an 8-digit code whose digits become its stats,
 * and stores it in the "playerFighter" preferences file through AppServices. mapSymbols turns
 * scanned text into such a code: it takes the first 8 characters of CodeFighterUtil.md5 of the
 * text and substitutes each through symbolMap. chipResourceId picks the image for a fighter: a
 * code listed in CodeChipMap wins, and otherwise agility plus level indexes chipIds. getChipBitmap
 * decodes the whole image, and getChipPortrait decodes its top-left cell. getFighter loads lazily,
 * and saveFighter and loadFighter use the same fixed keys.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * プレイヤーのファイターについて
 *
 */
public class FighterManager
{
    /**
     * Shared by all instances and keyed by single characters. mapSymbols keeps any character
     * without an entry unchanged.
     */
    private static final Map<String,String> symbolMap = new SymbolMap();

    /**
     * Null until it is loaded or set. hasFighter also treats a fighter with a null or empty name
     * as absent.
     */
    private CharacterStatus fighter;

    private Map<String, Integer> chipMap = new CodeChipMap(this);

    /**
     * Holds 100 entries, indexes 0 to 99. chipResourceId indexes this array with agility plus
     * level, so that sum must stay in this range or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] chipIds =
    {
            R.drawable.character_chip_001,
            R.drawable.character_chip_002,
            R.drawable.character_chip_003,
            R.drawable.character_chip_004,
            R.drawable.character_chip_005,
            R.drawable.character_chip_006,
            R.drawable.character_chip_007,
            R.drawable.character_chip_008,
            R.drawable.character_chip_009,
            R.drawable.character_chip_010,
            R.drawable.character_chip_011,
            R.drawable.character_chip_012,
            R.drawable.character_chip_013,
            R.drawable.character_chip_014,
            R.drawable.character_chip_015,
            R.drawable.character_chip_016,
            R.drawable.character_chip_017,
            R.drawable.character_chip_018,
            R.drawable.character_chip_019,
            R.drawable.character_chip_020,
            R.drawable.character_chip_021,
            R.drawable.character_chip_022,
            R.drawable.character_chip_023,
            R.drawable.character_chip_024,
            R.drawable.character_chip_025,
            R.drawable.character_chip_026,
            R.drawable.character_chip_027,
            R.drawable.character_chip_028,
            R.drawable.character_chip_029,
            R.drawable.character_chip_030,
            R.drawable.character_chip_031,
            R.drawable.character_chip_032,
            R.drawable.character_chip_033,
            R.drawable.character_chip_034,
            R.drawable.character_chip_035,
            R.drawable.character_chip_036,
            R.drawable.character_chip_037,
            R.drawable.character_chip_038,
            R.drawable.character_chip_039,
            R.drawable.character_chip_040,
            R.drawable.character_chip_041,
            R.drawable.character_chip_042,
            R.drawable.character_chip_043,
            R.drawable.character_chip_044,
            R.drawable.character_chip_045,
            R.drawable.character_chip_046,
            R.drawable.character_chip_047,
            R.drawable.character_chip_048,
            R.drawable.character_chip_049,
            R.drawable.character_chip_050,
            R.drawable.character_chip_051,
            R.drawable.character_chip_052,
            R.drawable.character_chip_053,
            R.drawable.character_chip_054,
            R.drawable.character_chip_055,
            R.drawable.character_chip_056,
            R.drawable.character_chip_057,
            R.drawable.character_chip_058,
            R.drawable.character_chip_059,
            R.drawable.character_chip_060,
            R.drawable.character_chip_061,
            R.drawable.character_chip_062,
            R.drawable.character_chip_063,
            R.drawable.character_chip_064,
            R.drawable.character_chip_065,
            R.drawable.character_chip_066,
            R.drawable.character_chip_067,
            R.drawable.character_chip_068,
            R.drawable.character_chip_069,
            R.drawable.character_chip_070,
            R.drawable.character_chip_071,
            R.drawable.character_chip_072,
            R.drawable.character_chip_073,
            R.drawable.character_chip_074,
            R.drawable.character_chip_075,
            R.drawable.character_chip_076,
            R.drawable.character_chip_077,
            R.drawable.character_chip_078,
            R.drawable.character_chip_079,
            R.drawable.character_chip_080,
            R.drawable.character_chip_081,
            R.drawable.character_chip_082,
            R.drawable.character_chip_083,
            R.drawable.character_chip_084,
            R.drawable.character_chip_085,
            R.drawable.character_chip_086,
            R.drawable.character_chip_087,
            R.drawable.character_chip_088,
            R.drawable.character_chip_089,
            R.drawable.character_chip_090,
            R.drawable.character_chip_091,
            R.drawable.character_chip_092,
            R.drawable.character_chip_093,
            R.drawable.character_chip_094,
            R.drawable.character_chip_095,
            R.drawable.character_chip_096,
            R.drawable.character_chip_097,
            R.drawable.character_chip_098,
            R.drawable.character_chip_099,
            R.drawable.character_chip_100,

    };

    FighterManager()
    {
    }

    /**
     * ステータス情報からリソースIDを解決する
     * @param stat ステータス情報
     * @return リソースID
     */
    private int chipResourceId(CharacterStatus stat)
    {
        int resId = 0;
        if(chipMap.get(stat.name) == null)
        {
            // Example: agility 3 and level 4 give index 7, which is character_chip_008.
            int index = stat.agility + stat.level;

            resId = chipIds[index];
        }
        else
        {
            // The same key is looked up again, and the check above has already shown that the
            // value is present.
            resId = chipMap.get(stat.name);
        }

        return resId;
    }

    /**
     * ステータス情報からチップビットマップを取得する
     * @param stat ステータス情報
     * @return ビットマップ
     */
    public Bitmap getChipBitmap(CharacterStatus stat)
    {
        // A null stat yields a null bitmap rather than an exception.
        return stat == null ? null :
                BitmapFactory.decodeResource(AppServices.getInstance().getResources(), chipResourceId(stat));
    }

    /**
     * 文字列を変換した先頭8文字を対応表で置き換えた文字列を返す
     */
    public String mapSymbols(BarcodeFormat format, CharSequence text)
    {
        // The hashed string must have at least 8 characters, because the loop below reads exactly
        // the first 8.
        String str = CodeFighterUtil.md5(text.toString());

        StringBuilder sb = new StringBuilder();

        // Each of the first 8 characters is replaced by its symbolMap value when it has one and is
        // copied as is otherwise.
        for(int i = 0; i < 8; i++)
        {
            String c = str.substring(i, i + 1);
            String cc = symbolMap.get(c);
            sb.append(cc != null ? cc : c);
        }

        return sb.toString();
    }

    /**
     * プレイヤーのファイターを取得する
     * @return プレイヤーのファイター
     */
    public CharacterStatus getFighter()
    {
        if(!hasFighter())
        {
            // If nothing is stored and debug mode is off, loadFighter leaves the field null, and
            // null is returned.
            loadFighter();
        }

        return fighter;
    }

    /**
     * 8桁の数字の文字列からステータス情報を作成する
     * @param s 文字列
     * @return ステータス情報
     */
    public CharacterStatus createFighter(String s)
    {
        CharacterStatus fighter = new CharacterStatus();
        // applyCode needs at least 8 characters, each a decimal digit. Otherwise substring or
        // parseInt throws.
        applyCode(fighter, s);

        CodeFighterUtil.log(fighter.toString());

        return fighter;
    }

    /**
     * コードの各桁を数値としてステータス情報に設定する
     */
    public void applyCode(CharacterStatus fighter, String code)
    {
        // The name is set before the digits are parsed, so a code that fails to parse still
        // overwrites the name.
        fighter.name = code;

        int[] stats = new int[8];

        for(int i = 0; i < 8; i++)
        {
            // Example: "12345678" yields stats {1, 2, 3, 4, 5, 6, 7, 8}, which are passed in that
            // order to applyStats.
            stats[i] = Integer.parseInt(fighter.name.substring(i, i + 1));
        }

        fighter.applyStats(stats);
    }

    /**
     * ひとつのチップ画像を取得する
     */
    public Bitmap getChipPortrait(CharacterStatus stat)
    {
        Bitmap chip = null;

        if (stat != null)
        {
            // The same drawable chosen by chipResourceId is opened as a raw stream so that only
            // one region needs decoding.
            InputStream fis = AppServices.getInstance().getResources().openRawResource(chipResourceId(stat));

            try
            {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(fis, false);

                int w = decoder.getWidth();
                int h = decoder.getHeight();

                // The image is treated as a 3-by-4 grid. Example: a 96x128 image gives a 32x32
                // region at the top-left.
                int w3 = w / 3;
                int h4 = h / 4;

                Rect rect = new Rect(0, 0, w3, h4);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A mutable result lets callers draw onto the returned bitmap.
                options.inMutable = true;

                chip = decoder.decodeRegion(rect, options);
                // Frees the decoder once the single region has been taken from it.
                decoder.recycle();
            }
            catch (IOException e)
            {
                CodeFighterUtil.log("getBitmapFighterOneChip IOException:" + e.getMessage());
                e.printStackTrace();
            }
            catch (Exception e)
            {
                // Any other failure is logged as well, and the method returns null.
                CodeFighterUtil.log("getBitmapFighterOneChip Exception:" + e.getMessage());
            }
            finally
            {
                try
                {
                    // This runs on success and on failure, so the stream is closed whichever way
                    // the decode ends.
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return chip;
    }

    public void setCodeAndSave(String code)
    {
        if(code != null)
        {
            // A new object replaces the current fighter, and it is saved at once. A null code
            // changes nothing.
            fighter = new CharacterStatus();
            applyCode(fighter, code);

            CodeFighterUtil.log(fighter.toString());

            saveFighter();
        }
    }

    public boolean hasFighter()
    {
        return fighter != null && fighter.name != null && !fighter.name.isEmpty();
    }

    public void saveFighter()
    {
        if(hasFighter())
        {
            // loadFighter reads these same keys, so renaming a key here needs the same change
            // there.
            AppServices.getInstance().putPref("playerFighter", "codeSrc", fighter.name, PrefType.STRING);

            AppServices.getInstance().putPref("playerFighter", "hp", fighter.hp, PrefType.INT);
            AppServices.getInstance().putPref("playerFighter", "st", fighter.strength, PrefType.INT);
            AppServices.getInstance().putPref("playerFighter", "df", fighter.defense, PrefType.INT);
            AppServices.getInstance().putPref("playerFighter", "type", fighter.agility, PrefType.INT);
            AppServices.getInstance().putPref("playerFighter", "job", fighter.level, PrefType.INT);
            AppServices.getInstance().putPref("playerFighter", "skill", fighter.rank, PrefType.INT);
        }
    }

    public void loadFighter()
    {
        // A missing key reads back as the empty string.
        String codeSrc = (String) AppServices.getInstance().getPref("playerFighter", "codeSrc", PrefType.STRING);

        // Outside debug mode, when no code is stored, the current fighter is left as it is.
        if((codeSrc != null && !codeSrc.isEmpty()) || CodeFighterUtil.isDebugMode())
        {
            if(CodeFighterUtil.isDebugMode())
            {
                // In debug mode the stored values are not read, and the fighter comes from this
                // fixed code.
                fighter = createFighter("12345678");

            } else {
                if(!hasFighter())
                {
                    // An existing fighter object is reused, so references to it held elsewhere see
                    // the loaded values.
                    fighter = new CharacterStatus();
                }

                fighter.name = codeSrc;

                // Stats come back as stored and are not recomputed from the code. A missing key
                // reads as 0.
                fighter.hp = (Integer) AppServices.getInstance().getPref("playerFighter", "hp", PrefType.INT);
                fighter.strength = (Integer) AppServices.getInstance().getPref("playerFighter", "st", PrefType.INT);
                fighter.defense = (Integer) AppServices.getInstance().getPref("playerFighter", "df", PrefType.INT);
                fighter.agility = (Integer) AppServices.getInstance().getPref("playerFighter", "type", PrefType.INT);
                fighter.level = (Integer) AppServices.getInstance().getPref("playerFighter", "job", PrefType.INT);
                fighter.rank = (Integer) AppServices.getInstance().getPref("playerFighter", "skill", PrefType.INT);
            }
        }
    }
}
