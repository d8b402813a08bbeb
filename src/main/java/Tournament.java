/*
 * Holds the 32-player roster, the current 16-slot knockout bracket and the persistence for both.
 * Roster attributes sit in parallel arrays indexed by ranking position. playerIds maps each
 * position to a stable player id, and every get or set method looks a player up by id, so
 * reordering by sortByPoints never breaks those lookups. shuffleBracket draws 16 distinct ids into
 * bracketOrder, and advanceRound plays one round at a time by incrementing roundsWon per slot.
 * Profile, scores and tournament state go to the "profile", "score" and "tournment" record stores.
 * Each load method creates its store on first run, so it must precede the matching save.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class Tournament extends BaseRecord {
	
	/**
	 * Holds 50 entries, one for each character of alphabet at the same index.
	 */
	public static final byte[] glyphWidths = {
			6, 6, 6, 6, 6, 6, 6, 6, 4, 6, 6, 6, 7, 6, 6, 6,
			6, 6, 6, 6, 6, 6, 7, 6, 6, 6, 6, 4, 6, 6, 6, 6,
			6, 6, 6, 6, 2, 2, 3, 7, 3, 5, 3, 2, 2, 6, 6, 10,
			10, 6};
	public static final char[] alphabet = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
			'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', ':', '.', '[', '/',
			']', '?', ',', '\'', '!', '#', '*', '&', '^', ' '};
	
	public static final String[] countryNames = {
			"argentina", "belgium", "brazil", "china", "cameroon", "costarica", "croatia", "denmark", "ecuador",
			"england", "spain", "france", "germany", "ireland", "italy", "japan", "korea", "arabia", "mexico",
			"nigeria", "paraguay", "poland", "portugal", "africa", "russia", "senegal", "slovenia", "sweden",
			"tunisia", "turkey", "uruguay", "usa"};
	
	private GameController owner;
	private int selectedPlayer;
	private static Random random;
	
	private int score, playerId;
	private int rank;
	private byte tournamentType = -1;
	/**
	 * Each entry is a player id. Adjacent pairs (0,1), (2,3), and so on meet in the first round.
	 */
	private byte[] bracketOrder = new byte[16];
	/**
	 * Indexed by bracket slot, not by player id.
	 */
	private byte[] roundsWon = new byte[16];// 0-15 won 0-3 matches
	
	/**
	 * Maps ranking position to player id. strength, points, rankingDelta, surfaceBonus, servePower
	 * and playerNames share this indexing and are always swapped together.
	 */
	private byte[] playerIds = {
			0, 1, 2, 3, 4, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22, 23,
			24, 25, 26, 27, 28, 29, 30, 31};
	
	private byte[] strength = {
			3, 31, 14, 31, 00, 12, 06, 00,
			8, 11, 10, 11, 12, 13, 02, 15,
			16, 3, 18, 31, 20, 21, 22, 00,
			24, 25, 00, 27, 31, 29, 11, 31};
	
	private int[] points = { // clamped to 0..9999 by setPoints
			150, 980, 974, 942, 914, 886, 857, 828,
			792, 764, 738, 702, 674, 648, 610, 582,
			555, 527, 499, 463, 432, 404, 376, 347,
			314, 283, 253, 225, 198, 169, 132, 105};
	
	private byte[] rankingDelta = {
			3, 5, 5, 5, 4, 4, 4, 4,
			3, 3, 3, 3, 2, 2, 2, 2,
			1, 1, 1, 1, 0, 0, 0, 0,
			-1, -1, -1, -1, -2, -2, -2, -2};
	
	private byte[] surfaceBonus = {
			3, 5, 5, 4, 5, 4, 4, 3,
			4, 3, 3, 2, 3, 2, 2, 1,
			2, 1, 1, 0, 1, 0, 0, -1,
			0, -1, -1, -2, -1, -2, -2, -3};
	
	private byte[] servePower = {
			2, 5, 4, 5, 5, 4, 3, 4,
			4, 3, 2, 3, 3, 2, 1, 2,
			2, 1, 0, 1, 1, 0, -1, 0,
			0, -1, -2, -1, -1, -2, -3, -2};
	
	private String[] playerNames = {
			"player", "faderer", "ferreral", "agassie", "corria", "rainar", "moyar", "davids",
			"marc", "gros", "paradon", "novav", "younis", "henmen", "kuertan", "hewit",
			"schalkan", "massue", "verkark", "marrdy", "robred", "mantila", "miernyi", "callery",
			"costar", "ferraira", "zabalet", "lopes", "spadia", "bjorkmen", "clemant", "dant" 
	} ;
	
	/**
	 * A mutable 168x116 image, so drawCourtImage can paint into it.
	 */
	private Image courtImage;
	
	public Tournament(GameController owner) {
		this.owner = owner;
		// The Random is static and shared by all instances, and each new Tournament reseeds it
		// from the clock.
		random = new Random(System.currentTimeMillis());
		this.courtImage = Image.createImage(168, 116);
	}
	
	/**
	 * Copies sprite 10 into courtImage and then releases the sprite, so only the copy in
	 * courtImage stays in use.
	 */
	public void drawCourtImage() {
		if (this.courtImage == null) this.courtImage = Image.createImage(168, 116);
		this.courtImage.getGraphics().drawImage(this.owner.getSprites().getImage(10), 0, 0, 0);
		this.owner.getSprites().releaseImage(10);
	}
	
	public Image getCourtImage() {
		return this.courtImage;
	}
	
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getSelectedPlayer() {
		return this.selectedPlayer;
	}
	
	public void setSelectedPlayer(int selectedPlayer) {
		this.selectedPlayer = selectedPlayer;
	}
	
	public static int randomInt(int range) {
		// A non-positive range yields 0. shuffleBracket relies on this, because randomInt(1)
		// always gives 0.
		if (range <= 0) return 0;
		return Math.abs(random.nextInt()) % range;
	}
	
	/**
	 * Plays one round for every slot still in contention and returns true once the player's slot
	 * holds 3 wins. If the player's id is not in bracketOrder, slot 0 is used.
	 */
	public boolean advanceRound() {
		int pi = 0;
		for (int i = 0; i < this.bracketOrder.length; i++) if (this.bracketOrder[i] == this.playerId) pi = i;
		if (this.roundsWon[pi]  < 3) {
			// Pairs consecutive entries of the slots that have at least the player's current win
			// count. In round 0 these are all 16 slots, paired (0,1), (2,3), and so on.
			int[] playoffTable = getPlayersWithWins(this.roundsWon[pi]);
			for (int i = 0; i < playoffTable.length / 2; i++) {// run exhibition matches
				// Only the player's slot is credited. The opponent's count stays put, so it drops
				// out of the next round's list.
				if ((playoffTable[i * 2] == pi) || (playoffTable[i * 2 + 1] == pi)) { // player's match, player advances
					this.roundsWon[pi]++;
				} else {// other match, random winner
					// randomInt(10) above 6 means 7, 8 or 9, so the first slot of the pair wins 3
					// times in 10 and the second wins 7 in 10.
					if (randomInt(10) > 6) this.roundsWon[playoffTable[i * 2]]++;
					else this.roundsWon[playoffTable[i * 2 + 1]]++;
				}
			}
			return false;
		}
		// we are on level 3, meaning we won the tourney
		return true;
	}
	
	/**
	 * Returns the slots with roundsWon at least range, in slot order. The array is sized 16 halved
	 * once per round, so range 2 gives 4 entries.
	 */
	public int[] getPlayersWithWins(int range) {
		int size = 16;
		for (int i = 0; i < range; i++) size /= 2;
		int[] targets = new int[size];
		int j = 0;
		for (int i = 0; i < this.roundsWon.length; i++)
			if (this.roundsWon[i] >= range) {
				targets[j] = i;
				j++;
			}
		return targets;
	}
	
	public void shuffleBracket() {
		// Cycles the type 0, 1, 2, 3, 0, and so on. The initial -1 becomes 0 on the first shuffle.
		if (this.tournamentType < 3) this.tournamentType++;
		else this.tournamentType = 0;
		for (int j = 0; j < 16; j++)
			this.roundsWon[j] = 0;
		boolean plrIn = false;
		while (!plrIn) { // in case player was not included 
			int x = 0;
			for (int i = 0; i < 8; i++) {
				// Each even slot draws from x up to 2i, so the values strictly increase. For
				// example, slot 0 is always 0 and slot 2 is 1 or 2.
				this.bracketOrder[i * 2] = (byte) (x + randomInt(i * 2 + 1 - x));
				x = this.bracketOrder[i * 2] + 1;
			}
			for (int i = 0; i < 8; i++) {
				// The odd slots continue upward from the last even pick, bounded by 16 + 2i. For
				// example, after the evens end at 12, slot 1 gets 13 to 16. All 16 ids are
				// therefore distinct and stay within 0 to 30.
				this.bracketOrder[i * 2 + 1] = (byte) (x + randomInt(i * 2 + 1 + 16 - x));
				x = this.bracketOrder[i * 2 + 1] + 1;
			}
			plrIn = false;
			// The whole draw repeats until the player's id is one of the 16.
			for (int i = 0; i < 16; i++) if (this.bracketOrder[i] == this.playerId) plrIn = true;
		}
	}
	
	public void setTournamentType(int t) {
		this.tournamentType = (byte)t;
	}
	
	public int getTournamentType() {
		return this.tournamentType;
	}
	
	public int getScore() {
		return this.score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getPlayerId() {
		return this.playerId;
	}
	
	/**
	 * Returns 0 both for position 0 and when the id is absent.
	 */
	public int indexOfPlayer() {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == this.playerId) return i;
		return 0;
	}

	public int getPlayerIdAt(int n) {
		return this.playerIds[n];
	}
	
	public int indexOfId(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return i;
		return 0;
	}
	
	/**
	 * Like the other per-id getters, this returns 0 (or null for names) when the id is not in the
	 * roster.
	 */
	public byte getStrength(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.strength[i];
		return 0;
	}
	
	public void setStrength(int id, byte r) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.strength[i] = r;
				return;
			}
	}

	public String getPlayerName(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.playerNames[i];
		return null;
	}
	
	public void setPlayerName(int id, String n) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.playerNames[i] = n;
				return;
			}
	}
	
	public int getPoints(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.points[i];
		return 0;
	}
	
	public void setPoints(int id, int p) {
		// Clamps the value before storing it. For example, -5 is stored as 0 and 12000 as 9999.
		if (p < 0) p = 0;
		if (p > 9999) p = 9999;
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.points[i] = p;
				return;
			}
	}
	
	public byte getRankingDelta(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.rankingDelta[i];
		return 0;
	}
	
	public void setRankingDelta(int id, byte p) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.rankingDelta[i] = p;
				return;
			}
	}

	public byte getSurfaceBonus(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.surfaceBonus[i];
		return 0;
	}
	
	public void setSurfaceBonus(int id, byte b) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.surfaceBonus[i] = b;
				return;
			}
	}
	
	public byte getServePower(int id) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) return this.servePower[i];
		return 0;
	}
	
	public void setServePower(int id, byte p) {
		for (int i = 0; i < this.playerIds.length; i++)
			if (this.playerIds[i] == id) {
				this.servePower[i] = p;
				return;
			}
	}

	public String getTournamentName() {
		// Maps the four types produced by shuffleBracket. Any other value, including the initial
		// -1, gives an empty name.
		switch (this.tournamentType) {
		case 0:
			return "australian open";
		case 1:
			return "french open";
		case 2:
			return "wimbledon";
		case 3:
			return "us open";
		}
		return "";
	}
	
	public byte[] getBracketOrder() {
		return this.bracketOrder;
	}
	
	public byte[] getRoundsWon() {
		return this.roundsWon;
	}
	
	/**
	 * Records 1 to 6 hold name, strength, points, ranking delta, surface bonus and serve power, in
	 * that order. Points are stored as decimal text and the others as a single byte.
	 */
	public void loadProfile() {
		RecordStoreHelper rms = this.owner.getRecords();
		if (rms.storeExists("profile")) {
			setPlayerName(this.playerId, new String(rms.readRecord("profile", 1)));
			byte[] strength = rms.readRecord("profile", 2);
			setStrength(this.playerId, strength[0]);
			setPoints(this.playerId, Integer.parseInt(new String(rms.readRecord("profile", 3))));
			byte[] rankingDelta = rms.readRecord("profile", 4);
			setRankingDelta(this.playerId, rankingDelta[0]);
			byte[] surfaceBonus = rms.readRecord("profile", 5);
			setSurfaceBonus(this.playerId, surfaceBonus[0]);
			byte[] servePower = rms.readRecord("profile", 6);
			setServePower(this.playerId, servePower[0]);
		} else {
			// On first run, the player's current in-memory values are written as the initial
			// profile records.
			rms.createStore("profile");
			rms.addRecord("profile", new String(getPlayerName(this.playerId)).getBytes());
			rms.addRecord("profile", new byte[]{getStrength(this.playerId)});
			rms.addRecord("profile", new String("" + getPoints(this.playerId)).getBytes());
			rms.addRecord("profile", new byte[]{getRankingDelta(this.playerId)});
			rms.addRecord("profile", new byte[]{getSurfaceBonus(this.playerId)});
			rms.addRecord("profile", new byte[]{getServePower(this.playerId)});
		}
	}
	
	/**
	 * Overwrites records 1 to 6 in place, so the store must already exist from loadProfile.
	 */
	public void saveProfile() {
		RecordStoreHelper rms = this.owner.getRecords();
		rms.setRecord("profile", 1, new String(getPlayerName(this.playerId)).getBytes());
		rms.setRecord("profile", 2, new byte[]{ getStrength(this.playerId) });
		rms.setRecord("profile", 3, new String("" + getPoints(this.playerId)).getBytes());
		rms.setRecord("profile", 4, new byte[]{ getRankingDelta(this.playerId) });
		rms.setRecord("profile", 5, new byte[]{ getSurfaceBonus(this.playerId) });
		rms.setRecord("profile", 6, new byte[]{ getServePower(this.playerId) });

	}
	
	public void loadScores() {
		RecordStoreHelper rms = this.owner.getRecords();
		if (rms.storeExists("score")) {
			// Record i + 1 holds the points of player id i, whatever that player's current ranking
			// position.
			for (int i = 0; i < 32; i++) setPoints(i, Integer.parseInt(new String(rms.readRecord("score", i + 1))));
		} else {
			rms.createStore("score");
			for (int i = 0; i < 32; i++) rms.addRecord("score", new String("" + getPoints(i)).getBytes());
		}
		// Re-sorts the roster so that positions reflect the loaded points.
		sortByPoints();
	}
	
	/**
	 * Writes by id rather than by position, so the earlier sorting does not misalign the records.
	 */
	public void saveScores() {
		RecordStoreHelper rms = this.owner.getRecords();
		for (int i = 0; i < 32; i++) 
			rms.setRecord("score", i + 1, new String("" + getPoints(i)).getBytes());
	}
	
	public void loadTournament() {
		RecordStoreHelper rms = this.owner.getRecords();
		if (rms.storeExists("tournment")) {
			this.tournamentType = rms.readRecord("tournment", 1)[0];
			// The loaded arrays replace the fields outright, so their length is whatever was
			// stored.
			this.bracketOrder = rms.readRecord("tournment", 2);
			this.roundsWon = rms.readRecord("tournment", 3);
		} else {
			// First run: a bracket is drawn before it is stored, so the saved type is already 0.
			shuffleBracket();
			rms.createStore("tournment");
			rms.addRecord("tournment", new byte[]{ this.tournamentType });
			rms.addRecord("tournment", this.bracketOrder);
			rms.addRecord("tournment", this.roundsWon);
		}
	}
	
	public void saveTournament() {
		RecordStoreHelper rms = this.owner.getRecords();
		rms.setRecord("tournment", 1, new byte[]{this.tournamentType});
		rms.setRecord("tournment", 2, this.bracketOrder);
		rms.setRecord("tournment", 3, this.roundsWon);
	}
	
	/**
	 * Selection sort into descending points. Each pass moves the highest remaining entry to
	 * position i. With the initial table, 980 at position 1 moves to position 0.
	 */
	public void sortByPoints() {
		for (int i = 0; i < this.points.length; i++) {
			int j = i;
			for (int k = i; k < this.points.length; k++)
				if (this.points[k] > this.points[j]) j = k;
			swapPlayers(j, i);
		}
	}
	
	/**
	 * Swaps two ranking positions across all seven parallel arrays. Despite the parameter names,
	 * both arguments are positions, not player ids.
	 */
	public void swapPlayers(int id1, int id2) {
		if (id1 == id2) return;
		byte idt = this.playerIds[id1];
		byte rt = this.strength[id1];
		int pt = this.points[id1];
		byte nt = this.rankingDelta[id1];
		byte st = this.surfaceBonus[id1];
		byte spt = this.servePower[id1];
		String nts = new String(this.playerNames[id1]);

		this.playerIds[id1] = this.playerIds[id2];
		this.strength[id1] = this.strength[id2];
		this.points[id1] = this.points[id2];
		this.rankingDelta[id1] = this.rankingDelta[id2];
		this.surfaceBonus[id1] = this.surfaceBonus[id2];
		this.servePower[id1] = this.servePower[id2];
		this.playerNames[id1] = this.playerNames[id2];
		
		this.playerIds[id2] = idt;
		this.strength[id2] = rt;
		this.points[id2] = pt;
		this.rankingDelta[id2] = nt;
		this.surfaceBonus[id2] = st;
		this.servePower[id2] = spt;
		this.playerNames[id2] = nts;
	}	
}
