/*
 * Holds the game's fixed English text as public static string arrays, plus one byte array, with no
 * methods and no state that changes. Entries are grouped by use: menu, option and control labels,
 * level names, intro and briefing texts, mission debriefings and failure messages, in-level hints
 * and credits. Long texts are joined at compile time from literal pieces and contain embedded \n
 * line feeds, and some contain &-prefixed markers or fragments that leave a gap for a number.
 * Everything is read by array index, so reordering, inserting or removing an element shifts every
 * later index.
 */
package unnamed;

/**
 * contains all strings for the game
 */
public abstract class GameStrings {

    /**
     * The message is split across three elements rather than joined with line feeds as the longer
     * texts below are.
     */
    public static final String[] promoTexts = {
        "Visit our website for", "more exciting games", "www.gamestudio.example" };
    
    /**
     * Three labels; the index is the only link to whatever option each one names, so keep the
     * order fixed.
     */
    public static final String[] optionsLabels = { 
        "Keys", 
        "Sound", 
        "Default"
        };

    /**
     * Twelve names: the four straight directions at indexes 0 to 3, the four diagonals at 4 to 7,
     * then Fire, Reload, Action and Weapon at 8 to 11.
     */
    public static final String[] controlNames = {
        "Up", 
        "Down",
        "Left", 
        "Right", 
        "Up Left", 
        "Up Right",
        "Down Left", 
        "Down Right", 
        "Fire", 
        "Reload", 
        "Action", 
        "Weapon" };
    
    /**
     * Eleven names, indexes 0 to 10; the trailing //5 and //10 comments mark those positions.
     * briefingTexts also holds eleven entries.
     */
    public static final String[] levelNames = {
        "Training", 
        "Easy Task", 
        "Free Millar", 
        "Get Away", 
        "Beer Beer", 
        "Hideout", //5
        "On The Run", 
        "Senators", 
        "President", 
        "Escape", 
        "Keycode" //10
    };
    
    /**
     * Two tab labels; "Keys" repeats the text of optionsLabels index 0 but is a separate string.
     */
    public static final String[] menuTabNames = {
        "Overall", "Keys"
    };

    /**
     * Index 0 is story text whose pieces carry their own leading spaces, so the joined sentences
     * stay separated. Index 1 is control help with \n line feeds and & markers; Java treats & and
     * the next character as plain text, so whatever shows this string must handle the markers
     * itself.
     */
    public static final String[] introTexts = { 
        "You are member of the " +
        "British Special Air Service, also known as the SAS." +
        " The SAS is an elite Special Operations force called " +
        "into action for especially difficult and dangerous missions." +
        " You are the best of the best." + 
        " Due to recent kidnappings your assistance is needed." + 
        " In your mission to rescue the hostages," + 
        " you have to outgun and outsmart your terrorist adversaries." +
        " A full arsenal of weapons and ammunition is at your disposal." +
        " Your mission is simple: neutralize all terrorists" + 
        " and lead all hostages to safety." +
        " Now go and do what you were trained for!",
        
        "Use the navigation buttons for controlling your hero.\nPress the &5 key or " +
        "fire button for actions like firing your weapon.\nPress the &0 key for " +
        "reloading your weapon.\nPress the &# for starting conversations, sabotaging " +
        "boms and opening doors.\nPress the &* key for changing your weapon.\n" +
        "Use the soft buttons to pause the game."
    };

    /**
     * Eleven briefings, each one compile-time string. The + operator adds nothing between
     * literals, so each piece boundary needs its own space or \n. For example, "danger?" followed
     * by "\nOk." gives a line break, and dropping the \n would join the two sentences with no
     * space.
     */
    public static final String[] briefingTexts = {
        "Soldier, you have to prove that you are still able to rescue hostages, " + 
        "without being a threat to them or to yourself. " + 
        "If you manage the test, you will be assigned a real job.",
        

        "Soldier, you think you can do a real job, without putting a hostage in danger?" + 
        "\nOk. This is an easy one." +
        "\nA person is kept hostage in a building. Headquarters says " + 
        "thirteen men are with him. Eliminate them and get the hostage to the rescue point. " + 
        "Make sure the area of the rescue point is cleared.",


        "The CEO of the large Millar beer company is taken hostage by El Corpo." + 
        "\nHeadquarters says that El Corpo has an almost unlimited number of members." + 
        "\nThe CEO is being held in a hotel." + 
        "\nTry too free the civilians too.",


        "We have sent you into the secret hideout of El Corpo. " +
        "But this was a trap to take out our best man." +
        "\nNow prove that you are indeed the best.",


        "Several timebombs are hidden in the Millar beer factory and some workers " + 
        "are kept hostage in the building. Try to defuse the bombs, but if you " +
        "cannot make it at least get the hostages out alive." + 
        "\nThere is an entrance to the factory through the roof in the back part of " +
        "the factory.",


        "Damn. We have sent a cop into a hideout of El Corpo." +
        "\nHe is taken hostage in the secret hideout of the terrorists." + 
        "\nIf you cannot get him out, we need to give him up." + 
        "\nHe is a living book in this case." + 
        "\nSo better get him out.",
        
        
        "The dirty cop wants to play cat and mouse." + 
        "\nFine." + 
        "\nHeadquarters tracked the cop down to a hotel." + 
        "\nThere are a lot of civilians in that hotel. Try to get him without too many casualties.",
        

        "Now we are talking about the real bad guys." + 
        "\nThey took three senators hostage in an old factory in the South, " +
        "while you dealed with the dirty cop." +
        "\nThis is as far as it gets from the White House." +
        "\nShow them what you are made of!",


        "So all this was just to keep us out of sight of the president."  +
        "\nI do not have to point out how important it is to keep the president alive?" + 
        "\nAnd by the way, kill them all, they asked for it." + 
        "\nAnd feel free to rampage the hideout.",


        "Perfect! You have found the president, but now you need to get away with him. " +
        "Keep him alive!",


        "Find the presidential keycode, otherwise the world lives up to the mercy of the " +
        "El Corpo. It has to be down there."            
    };

    /**
     * Java allows the trailing comma after the last element and adds no empty entry for it, so
     * this array has exactly two entries.
     */
    public static final String[] failureTexts = {
        "The hostage died. You failed.",
        "You died.\nThe mission is a failure.",
     };

    /**
     * A single-element array, so index 0 is the only valid index.
     */
    public static final String[] reinstateTexts = {
        "You made it. Seems you did not forget a bit. " +
        "You are back in action. Get the papers ready for your first mission."
    };

    /**
     * Same wording as failureTexts, except that index 0 breaks its two sentences with a line feed
     * instead of a space.
     */
    public static final String[] hostageFailureTexts = {
        "The hostage died.\nYou failed.",
        "You died.\nThe mission is a failure."
    };

    /**
     * Four messages; index 3 is the time-overrun remark that several debriefing arrays below
     * repeat as separate copies.
     */
    public static final String[] conspiracyDebriefTexts = {
        "You killed all terrorists.\nGood job.",
        "The guy you saved is from the Millar beer company.\nHeadquarters still has " + 
        "no clue, but thinks that it could be some major conspiracy.",
        "The document you found states that the terrorists call themselves El Corpo.\n" + 
        "Headquarters is currently working on it.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " +
        "mission, you would have failed."
    };

    /**
     * Two entries in the same order as failureTexts: the hostage case first, then the player's
     * death.
     */
    public static final String[] ceoFailureTexts = {
        "The CEO of Millar died.\nYou failed.",
        "You died.\nThe mission is a failure."
    };


    /**
     * Five messages; indexes 1 and 2 are two versions of the rescue outcome, one with all hostages
     * and one with the CEO only.
     */
    public static final String[] ceoDebriefTexts = {
        "You killed all terrorists.\nGood job.",
        "The CEO of Millar and all other hostages are fine, thanks to you.\nPerfect!",
        "The CEO of Millar is fine, thanks to you.",
        "The document you found shows where we can find the secret hide out of El Corpo.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " + 
        "mission, you would have failed."
    };

    /**
     * One entry, holding the same text as the player-death message in the arrays above.
     */
    public static final String[] deathTexts = {
        "You died.\nThe mission is a failure."
    };

    /**
     * Four messages; index 0 spans four lines through its embedded line feeds.
     */
    public static final String[] factoryDebriefTexts = {
        "You killed all terrorists.\nGood job.\nYou really razed the place.\nPerfect!",
        "Level Complete.",
        "The document you found describes that the Millar beer factory will be blown up " +
        "by 8 bombs and that the terrorists keep hostages inside.\nHeadquarters already wants " +
        "you in there.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " +
        "mission, you would have failed."
    };


    /**
     * Two entries; unlike most failure arrays here, the death message at index 1 uses a space
     * instead of a line feed.
     */
    public static final String[] factoryFailureTexts = {
        "The beer factory blew up and you did not save the hostages. You failed.",
        "You died. The mission is a failure."
    };

    /**
     * Three messages with no time-overrun entry.
     */
    public static final String[] defuseDebriefTexts = {
        "You killed all terrorist.\nGood job.",
        "All hostages are fine, thank you. Perfect.",
        "You defused all bombs in the Millar beer factory."
   };

    /**
     * The trailing comma adds no element, so this array has two entries.
     */
    public static final String[] hostageDeathTexts = {
        "Hostage died.\nYou failed.",
        "You died. The mission is a failure.",
    };

    /**
     * Three messages; the last is the shared time-overrun text.
     */
    public static final String[] copSearchDebriefTexts = {
        "You killed all terrorist.\nGood job.",
        "The hostage is not the guy we are looking for, but we found documents that say " +
        "that the cop is dirty.\nHe cannot be too far away.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " +
        "mission, you would have failed."
    };

    /**
     * Index 0 is one compile-time string; its first piece ends with a space so the two halves of
     * the sentence stay apart.
     */
    public static final String[] civiliansDiedTexts = {
        "Too many civilians died.\nThis is not what I meant when I ordered, to keep the " +
        "casualties to a minimum.",
        "You died. The mission is a failure."
    };

    /**
     * Four messages; index 2 refers to a sniper rifle and index 3 is the time-overrun text.
     */
    public static final String[] copKilledDebriefTexts = {
        "You killed the dirty cop.",
        "No civilian was killed. Wonderful.",
        "You found a sniper rifle. You can use it for your next job.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " +
        "mission, you would have failed."
    };

    /**
     * A single entry with two lines.
     */
    public static final String[] senatorDeathTexts = {
        "Damn, one of them died!\nWhat do you think? How will I explain this to the president?"
    };

    /**
     * Three messages in the usual order: kills, rescue, then time overrun.
     */
    public static final String[] senatorsDebriefTexts = {
        "You have killed all bad guys.",
        "All three are saved.",
        "It took you too long to solve the mission.\nIf this were a time sensitive " +
        "mission, you would have failed."
    };


    /**
     * Two entries: the hostage death first, then the player's death, as in failureTexts.
     */
    public static final String[] presidentDeathTexts = {
        "The president died.\nGuess what.\nYou are out of work.",
        "You died.\nThe mission is a failure."
    };

    /**
     * Seven entries. Indexes 0 to 3 follow the other debriefings, and 4 to 6 add closing lines,
     * some of them with line feeds.
     */
    public static final String[] finalDebriefTexts = {
        "You killed all the bad guys.",
        "All hostages are saved.",
        "Good, you found the Presidential keycard for the nuclear weapons. " +
        "Saves me a lot of trouble.",
        "It took you too long to solve the mission. If this were a time sensitive " +
        "mission, you would have failed.",
        "Level Complete!",
        "Get yourself some vacation.\nFind an island and have some Martini.\nYou deserve it shaken!!",
        "Good thing we do not need to live at the mercy of the terrorists.\nYou are a real tough guy!!"
    };

    /**
     * Each element is one short line with no line feeds of its own.
     */
    public static final String[] creditsTexts = {
        "Company: Sample Games",
        "Version: 1.1",
        "Language: en",
        "Info: www.gamestudio.example",
        "Copyright (c) 2004",
        "Sample Games BV",
        "",
        "Design by",
        "Jan Modelmaker."
    };

    /**
     * A three-line warning split across elements like promoTexts, with no line feeds.
     */
    public static final String[] eraseWarningTexts = {
        "This will erase", "all curent data.", "Are you sure?"
    };

    /**
     * The trailing comma adds no element, so there are two names, at indexes 0 and 1.
     */
    public static final String[] speakerNames = {
        "You",
        "Hostage", 
    };

    /**
     * Four elements, as many as hostageSpeechTexts below; each hex literal fits in a byte, and the
     * casts make the byte type explicit.
     */
    public static final byte[] hostageSpeechSpeakers = {
        (byte)0x01, 
        (byte)0x00, 
        (byte)0x01,
        (byte)0x01
    };
    
    //message during level
    public static final String[] hostageSpeechTexts = {
        "HELP!!!  HELP!!!",
        "Hi!",
        "Please help me!",
        "Search for Key card!"
    };
    
    //hints for tutorial
    public static final String[] tutorialHintTexts = {
        "Go into the next room and prove yourself.",
        "Take the pistol from the table.",
        "Go to the target range and hit at least 3 targets. To shoot press [&5].",
        "Continue to the next room. Open doors with [&#].",
        "Grab the gun from the table and shoot another 3 targets. To switch weapons press [&*].",
        "Get the grenades from the table. Toggle to the grenades with [&*].",
        "Throw a grenade at the target above.",
        "Try to throw it at the target in the upper left corner.",
        "Continue to the next room.",
        "Find the hostage and protect him, so that he gets to the rescue area.",
        "Key card. Use it to open locked doors.",
        "You made it!",
        "Mission failed!",
        "Press [&#] to open the door.",
        "Press [&*] to change to grenade.",
        "Your health is low, get that health pack to boost up your health.",
        "Your armor is low, get that armor pack to reinforce your armor.",
        "You should use a grenade!",
    };
    
    /**
     * Three entries despite the trailing comma; indexes 1 and 2 hold the same outcome texts as the
     * arrays that follow.
     */
    public static final String[] threeMenBackupTexts = {
        "Headquarters discovered a 3 men backup terrorist team. Be careful.",
        "You made it!",
        "Mission failed!",
    };
    /**
     * Same layout as threeMenBackupTexts; only the team size in index 0 differs.
     */
    public static final String[] fiveMenBackupTexts = {
        "Headquarters discovered a 5 men backup terrorist team. Be careful.",
        "You made it!",
        "Mission failed!",
    };
    /**
     * Three entries: the announcement, then the success and failure texts.
     */
    public static final String[] openDoorsTexts = {
        "Great! You can open all doors now. Now go and sweep this nest of rats clean!",
        "You made it!",
        "Mission failed!"
    };
    /**
     * Indexes 0 and 1, and likewise 2 and 3, are sentence fragments whose inner spaces leave room
     * for a number between them. Joining index 0, the number 3 and index 1 gives "Bomb defused,
     * only 3 to go."; index 4 is the fixed one-minute version.
     */
    public static final String[] bombDefuseTexts = {
        "Bomb defused, only ",
        " to go.",
        "Only ",
        " minutes left.",
        "Hurry, 1 minute left.",
        "You made it!",
        "Mission failed!",
        "Now try to get the other hostages out alive.",
        "Seems that these guys are tougher. The MG does more damage and kills them with one shot."
    };

    /**
     * Two entries: success at index 0 and failure at index 1.
     */
    public static final String[] stageOneOutcomeTexts = {
        "You made it!",
        "Mission failed!"
    };

    /**
     * Same texts and order as stageOneOutcomeTexts, kept as a separate array.
     */
    public static final String[] stageTwoOutcomeTexts = {
        "You made it!",
        "Mission failed!"
    };
  
    /**
     * Same texts and order again, as a separate array.
     */
    public static final String[] stageThreeOutcomeTexts = {
        "You made it!",
        "Mission failed!"
    };
    
    /**
     * Five entries; index 2 repeats the wording of finalDebriefTexts index 2 but is a separate
     * string.
     */
    public static final String[] presidentKeycardTexts = {
        "You made it!",
        "Mission failed!",
        "Good, you found the Presidential keycard for the nuclear weapons. " +
        "Saves me a lot of trouble.",
        "They know that you are here. They have sent reinforcements!",
        "They know that you need the keycard. And they will do everything to " +
        "prevent you from finding it!"
    };    

    /**
     * Two elements; the result wording is split across them rather than stored as one string.
     */
    public static final String[] resultLabels = { 
        "You Were", "Succesfull"
    };
}
