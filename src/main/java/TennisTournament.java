/*
 * Keeps a 32-player roster in parallel arrays, runs a 16-player knockout draw, and persists the
 * profile, ratings and draw through RecordStoreHelper. Each player's id, flag, rating, power,
 * speed, react and name share one slot index. Lookups by id scan playerIds for that slot, and
 * swapPlayers keeps all seven arrays aligned while sortPlayersByRating reorders them. drawBracket
 * fills bracket with 16 ids, retrying until playerId is among them, and simulateRound then
 * advances winCounts one round per call. Each load method creates its store on first run, so it
 * must run before the matching save method, which only overwrites records.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class TennisTournament extends ValueHolder {

	/**
	 * glyphWidths and alphabetWidths hold 50 entries each, as many as glyphChars; glyphWidthsAlt
	 * holds 27, as many as alphabet.
	 */
	public static final byte[] glyphWidths = { 6, 6, 6, 6, 6, 6, 6, 6, 4, 6, 6, 6, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 6, 6, 6, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 2, 2, 3, 7, 3, 5, 3, 2, 2, 6, 6, 10, 10, 6 };
	public static final char[] glyphChars = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':', '.', '[', '/', ']', '?', ',', '\'', '!', '#', '*', '&', '^', ' ' };
	public static final byte[] glyphWidthsAlt = { 10, 10, 9, 10, 10, 9, 10, 10, 5, 9, 9, 9, 13, 10, 10, 10, 10, 10, 10, 9, 10, 10, 13, 11, 10, 10, 5 };
	public static final char[] alphabet = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', ' ' };
	public static final byte[] alphabetWidths = { 7, 7, 7, 7, 7, 7, 7, 7, 5, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 4, 9, 4, 6, 4, 3, 3, 7, 7, 11, 11, 5 };
	
	public static final String[] countryNames = {
		"argentina", "belgium", "brazil", "china", "cameroon", "costarica", "croatia", "denmark",
		"ecuador", "england", "spain", "france", "germany", "ireland", "italy", "japan", "korea",
		"arabia", "mexico", "nigeria", "paraguay", "poland", "portugal", "africa", "russia",
		"senegal", "slovenia", "sweden", "tunisia", "turkey", "uruguay", "usa"};
	private GameCanvas 	app;
	private int 		gameMode;
	/**
	 * Static but reassigned by every constructor call, so a new instance reseeds the generator
	 * that all instances share.
	 */
	private static Random		random;
	private int 		opponentId;
	private int 		playerId;
	private int 		level;
	/**
	 * Stays -1 until a draw or a load sets it; drawBracket steps it 0, 1, 2, 3 and back to 0.
	 */
	private byte 		tournamentId = -1;
	/**
	 * Holds player ids, not slots, in draw order; findPlayersWithWins(0) pairs slots 2k and 2k+1
	 * for the first round.
	 */
	private byte[] 		bracket = new byte[16];
	/**
	 * Indexed by bracket position, not by player id; drawBracket zeroes it.
	 */
	private byte[] 		winCounts = new byte[16];
	/**
	 * Starts as the identity, but sorting moves ids between slots, so slot i holds whichever id
	 * now ranks i-th by rating.
	 */
	private byte[] 		playerIds = { 
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 
		17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 };
	/**
	 * Every value lies in 0..31, the index range of countryNames.
	 */
	private byte[] 		playerFlags = {
		3, 31, 14, 31, 0, 12, 6, 0,
		8, 11, 10, 11, 12, 13, 2, 15, 16, 3, 18, 31, 20, 21,
		22, 0, 24, 25, 0, 27, 31, 29, 11, 31 };
	private int[] 		playerRatings = {
		150, 980, 974, 942, 914, 886, 857, 828, 792, 764, 738, 702, 674, 648, 610, 582, 555,
		527, 499, 463, 432, 404, 376, 347, 314, 283, 253, 225, 198, 169, 132, 105 };
	private byte[] 		playerPower = {
		3, 5, 5, 5, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1,
		0, 0, 0, 0, -1, -1, -1, -1, -2, -2, -2, -2 };
	private byte[] 		playerSpeed = {
		3, 5, 5, 4, 5, 4, 4, 3, 4, 3, 3, 2, 3, 2, 2, 1, 2, 1, 1, 0,
		1, 0, 0, -1, 0, -1, -1, -2, -1, -2, -2, -3 };
	private byte[] 		playerReact = {
		2, 5, 4, 5, 5, 4, 3, 4, 4, 3, 2, 3, 3, 2, 1, 2, 2, 1, 0, 1,
		1, 0, -1, 0, 0, -1, -2, -1, -1, -2, -3, -2 };
	private String[] 	playerNames = { 
		"player", "faderer", "ferreral", "agassie", "corria", "rainar", "moyar", "davids", "marc",
		"gros", "paradon", "novav", "younis", "henmen", "kuertan", "hewit", "schalkan",
		"massue", "verkark", "marrdy", "robred", "mantila", "miernyi", "callery", "costar", 
		"ferraira", "zabalet", "lopes", "spadia", "bjorkmen", "clemant", "dant" };
	private Image 		canvasImage;
	
	
	/**
	 * randomBelow reads the static random, so an instance must be constructed before that static
	 * method is called.
	 */
	public TennisTournament(GameCanvas _app) {
		app = _app;
		random = new Random(System.currentTimeMillis());
		canvasImage = Image.createImage(176, 208);
	}

	public final Image getCanvasImage() {
		return canvasImage;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final void setLevel(int i) {
		level = i;
	}
	
	public final int getGameMode(){
		return this.gameMode;
	}
	
	public final void setGameMode(int mode){
		this.gameMode = mode;
	}
	
	/**
	 * Returns 0 when maxValue is zero or negative; randomBelow(1) always returns 0, because any
	 * int modulo 1 is 0.
	 */
	public static final int randomBelow(int maxValue) {
		if (maxValue <= 0) {
			return 0;
		}
		return Math.abs(random.nextInt()) % maxValue;
	}
	
	/**
	 * Plays one round: the pairs are the slots still holding the player's win count, and the
	 * method returns true without changes once the player's slot has 3 wins, which takes three
	 * calls (16, 8, 4, then 2 left). The pair containing the player always credits the player's
	 * slot and never the opponent. A playerId missing from bracket leaves playerSlot at 0.
	 */
	public final boolean simulateRound() {
		int playerSlot = 0;
		for (int i = 0; i < bracket.length; i++) {
			if (bracket[i] == playerId) {
				playerSlot = i;
			}
		}
		if (winCounts[playerSlot] < 3) {
			int[] playersInRound = findPlayersWithWins(winCounts[playerSlot]);
			for (int j = 0; j < playersInRound.length / 2; j++) {
				if (playersInRound[j * 2] == playerSlot || playersInRound[j * 2 + 1] == playerSlot) {
					winCounts[playerSlot]++;
				}
				else {
					// A draw of 7, 8 or 9 credits the pair's first slot and 0 to 6 credits the
					// second, so for slots (4,5) slot 5 wins seven times in ten.
					int draw = randomBelow(10);
					if (draw > 6) {
						winCounts[playersInRound[j * 2]]++;
					}
					else {
						winCounts[playersInRound[j * 2 + 1]]++;
					}
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the slots with at least the given wins in slot order, sized 16 halved once per win
	 * (wins=2 gives 4).
	 * Exactly that many slots must qualify. More would overflow the array, and fewer would leave
	 * trailing zeros that read as slot 0. Adjacent entries form the pairs.
	 */
	public final int[] findPlayersWithWins(int wins) {
		int count = 16;
		for (int i = 0; i < wins; i++) {
			count /= 2;
		}
		int[] playersWithWins = new int[count];
		int addIndex = 0;
		for (int i = 0; i < winCounts.length; i++) {
			if (winCounts[i] >= wins) {
				playersWithWins[addIndex++] = i;
			}
		}
		return playersWithWins;
	}

	/**
	 * Advances tournamentId before drawing, so the first draw after construction turns -1 into 0.
	 */
	public final void drawBracket() {
		if (tournamentId < 3) {
			tournamentId++;
		}
		else {
			tournamentId = 0;
		}
		for (int i = 0; i < 16; i++) {
			winCounts[i] = 0;
		}
		while (true) {
			int randValue = 0;
			for (int i = 0; i < 8; i++) {
				// Each even-slot pick starts one past the previous pick and stays at most 2i. For
				// i=0, randomBelow(1) is 0, so slot 0 always holds id 0; for i=1, randValue is 1
				// and randomBelow(2) adds 0 or 1, giving id 1 or 2.
				bracket[i * 2] = (byte)(randValue + randomBelow(i * 2 + 1 - randValue));
				randValue = bracket[i * 2] + 1;
			}
			for (int i = 0; i < 8; i++) {
				// Odd slots carry randValue on from the last even pick with a cap of 2i+16, so
				// slot 15 holds at most 30 and id 31 is never drawn.
				bracket[i * 2 + 1] = (byte)(randValue + randomBelow(i * 2 + 1 + 16 - randValue));
				randValue = bracket[i * 2 + 1] + 1;
			}
			boolean selectedPlayerFound = false;
			for (int i = 0; i < 16; i++) {
				if (bracket[i] == playerId) {
					selectedPlayerFound = true;
				}
			}
			// Repeats the whole draw until playerId lands in some slot.
			if (selectedPlayerFound) {
				break;
			}
		}
	}
	
	public final void setTournamentId(int id) {
		tournamentId = (byte)id;
	}
	
	public final int getTournamentId() {
		return tournamentId;
	}
	
	public final int getOpponentId() {
		return opponentId;
	}
	
	public final void setOpponentId(int id) {
		opponentId = id;
	}
	
	public final int getPlayerId() {
		return playerId;
	}
	
	/**
	 * Returns 0 when the id is absent, the same as for slot 0.
	 */
	public final int indexOfSelectedPlayer() {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == playerId) {
				return i;
			}
		}
		return 0;
	}
	
	public final int getPlayerIdAt(int arrayIndex) {
		return playerIds[arrayIndex];
	}
	
	public final int indexOfPlayer(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * By-id getters return 0 for an absent id, and setters leave every array unchanged.
	 */
	public final byte getPlayerFlag(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerFlags[i];
			}
		}
		return 0;
	}
	
	public final void setPlayerFlag(int id, byte flag) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerFlags[i] = flag;
				return;
			}
		}
	}
	
	public final String getPlayerName(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerNames[i];
			}
		}
		// Callers that use the result need the id to exist.
		return null;
	}
	
	public final void setPlayerName(int id, String name) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerNames[i] = name;
				return;
			}
		}
	}
	
	public final int getPlayerRating(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerRatings[i];
			}
		}
		return 0;
	}
	
	/**
	 * Clamps before storing, so -5 is stored as 0 and 12000 as 9999.
	 */
	public final void setPlayerRating(int id, int rating) {
		if (rating < 0) 
			rating = 0;
		if (rating > 9999) 
			rating = 9999;
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerRatings[i] = rating;
				return;
			}
		}
	}
	
	public final byte getPlayerPower(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerPower[i];
			}
		}
		return 0;
	}
	
	public final void setPlayerPower(int id, byte skill) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerPower[i] = skill;
				return;
			}
		}
	}
	
	public final byte getPlayerSpeed(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerSpeed[i];
			}
		}
		return 0;
	}
	
	public final void setPlayerSpeed(int id, byte skill) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerSpeed[i] = skill;
				return;
			}
		}
	}
	
	public final byte getPlayerReact(int id) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				return playerReact[i];
			}
		}
		return 0;
	}
	
	public final void setPlayerReact(int id, byte skill) {
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == id) {
				playerReact[i] = skill;
				return;
			}
		}
	}
	
	/**
	 * Ids outside 0..3, such as the initial -1, fall through the switch.
	 */
	public final String getTournamentName() {
		switch ( tournamentId ) {
		case 0: return "australian open";
		case 1: return "french open";
		case 2: return "wimbledon";
		case 3: return "us open";
		}
		return "";
	}
	
	/**
	 * Returns the live field, so a caller's writes change the draw that saveTournament stores.
	 */
	public final byte[] getBracket() {
		return bracket;
	}
	
	public final byte[] getWinCounts() {
		return winCounts;
	}
	
	/**
	 * The "profile" store has fixed record ids: 1 name text, 2 flag byte, 3 rating as decimal
	 * text, 4..6 power, speed and react as single bytes. The addRecord order below assigns these
	 * ids, because a new store numbers records from 1.
	 */
	public final void loadProfile() {
		RecordStoreHelper helper = app.getStorage();
		if (helper.recordStoreExists("profile")) {
			// A failed read reaches here as readRecord's {-1}, so the flag and stat setters would
			// store -1.
			setPlayerName(playerId, new String(helper.readRecord("profile", 1)));
			byte[] flagBytes = helper.readRecord("profile", 2);
			setPlayerFlag(playerId, flagBytes[0]);
			setPlayerRating(playerId, Integer.parseInt(new String(helper.readRecord("profile", 3))));
			byte[] powerBytes = helper.readRecord("profile", 4);
			setPlayerPower(playerId, powerBytes[0]);
			byte[] speedBytes = helper.readRecord("profile", 5);
			setPlayerSpeed(playerId, speedBytes[0]);
			byte[] reactBytes = helper.readRecord("profile", 6);
			setPlayerReact(playerId, reactBytes[0]);
		}
		else {
			helper.createRecordStore("profile");
			helper.addRecord("profile", getPlayerName(playerId).getBytes());
			helper.addRecord("profile", new byte[] {getPlayerFlag(playerId)});
			// The rating goes in as decimal text, so 150 is stored as the three characters 1, 5
			// and 0.
			helper.addRecord("profile", ("" + getPlayerRating(playerId)).getBytes());
			helper.addRecord("profile", new byte[] {getPlayerPower(playerId)});
			helper.addRecord("profile", new byte[] {getPlayerSpeed(playerId)});
			helper.addRecord("profile", new byte[] {getPlayerReact(playerId)});
		}
	}
	
	public final void saveProfile() {
		RecordStoreHelper helper = app.getStorage();
		helper.setRecord("profile", 1, getPlayerName(playerId).getBytes());
		helper.setRecord("profile", 2, new byte[] {getPlayerFlag(playerId)});
		helper.setRecord("profile", 3, ("" + getPlayerRating(playerId)).getBytes());
		helper.setRecord("profile", 4, new byte[] {getPlayerPower(playerId)});
		helper.setRecord("profile", 5, new byte[] {getPlayerSpeed(playerId)});
		helper.setRecord("profile", 6, new byte[] {getPlayerReact(playerId)});
	}
	
	/**
	 * Record i+1 holds the rating of id i, not of slot i, so the order that sorting leaves does
	 * not change which record belongs to whom. Sorting after loading puts the slots in rating
	 * order.
	 */
	public final void loadScores() {
		RecordStoreHelper helper = app.getStorage();
		if (helper.recordStoreExists("score")) {
			for (int i = 0; i < 32; i++) {
				setPlayerRating(i, Integer.parseInt(new String(helper.readRecord("score", i + 1))));
			}
		}
		else {
			helper.createRecordStore("score");
			for (int i = 0; i < 32; i++) {
				helper.addRecord("score", ("" + getPlayerRating(i)).getBytes());
			}
		}
		sortPlayersByRating();
	}
	
	/**
	 * The store must already exist, so loadScores has to run first.
	 */
	public final void saveScores() {
		RecordStoreHelper helper = app.getStorage();
		for (int i = 0; i < 32; i++) {
			helper.setRecord("score", i + 1, ("" + getPlayerRating(i)).getBytes());
		}
	}
	
	/**
	 * A stored draw replaces bracket and winCounts with arrays sized by records 2 and 3; without a
	 * store, a fresh draw is made and saved as records 1 to 3.
	 */
	public final void loadTournament() {
		RecordStoreHelper helper = app.getStorage();
		if (helper.recordStoreExists("tournment")) {
			tournamentId = helper.readRecord("tournment", 1)[0];
			bracket = helper.readRecord("tournment", 2);
			winCounts = helper.readRecord("tournment", 3);
		}
		else {
			drawBracket();
			helper.createRecordStore("tournment");
			helper.addRecord("tournment", new byte[] {tournamentId});
			helper.addRecord("tournment", bracket);
			helper.addRecord("tournment", winCounts);
		}
	}
	
	/**
	 * setRecord does not create the store, so loadTournament must have run first.
	 */
	public final void saveTournament() {
		RecordStoreHelper helper = app.getStorage();
		helper.setRecord("tournment", 1, new byte[] {tournamentId});
		helper.setRecord("tournment", 2, bracket);
		helper.setRecord("tournment", 3, winCounts);
	}
	
	//sort 32 player by rating
	public final void sortPlayersByRating() {
		// Selection sort, highest rating first. With the starting data, i=0 swaps id 0 (150) with
		// slot 1 (980); each later pass moves it down one slot until it settles at slot 30,
		// between 169 and 132.
		for (int i = 0; i < playerRatings.length; i++) {
			int highest = i;
			for (int j = i; j < playerRatings.length; j++) {
				if (playerRatings[j] > playerRatings[highest]) {
					highest = j;
				}
			}
			swapPlayers(highest, i);
		}
	}
	
	/**
	 * Every per-slot array must move together, or a stat would end up with another player; the
	 * locals shadow the fields, hence the this prefixes.
	 */
	public final void swapPlayers(int slot1, int slot2) {
		if (slot1 == slot2) 
			return;
		byte playerId = this.playerIds[slot1];
		byte playerFlag = this.playerFlags[slot1];
		int playerRating = this.playerRatings[slot1];
		byte playerPower = this.playerPower[slot1];
		byte playerSpeed = this.playerSpeed[slot1];
		byte playerReact = this.playerReact[slot1];
		String playerName = this.playerNames[slot1];
		this.playerIds[slot1] = this.playerIds[slot2];
		this.playerFlags[slot1] = this.playerFlags[slot2];
		this.playerRatings[slot1] = this.playerRatings[slot2];
		this.playerPower[slot1] = this.playerPower[slot2];
		this.playerSpeed[slot1] = this.playerSpeed[slot2];
		this.playerReact[slot1] = this.playerReact[slot2];
		this.playerNames[slot1] = this.playerNames[slot2];
		this.playerIds[slot2] = playerId;
		this.playerFlags[slot2] = playerFlag;
		this.playerRatings[slot2] = playerRating;
		this.playerPower[slot2] = playerPower;
		this.playerSpeed[slot2] = playerSpeed;
		this.playerReact[slot2] = playerReact;
		this.playerNames[slot2] = playerName;
	}
}
