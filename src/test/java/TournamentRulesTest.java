/*
 * Exercises TennisTournament without playing matches: many draws, simulated rounds, a lost
 * tournament match, and saved profile, score and tournament data that a new game reads back from
 * the stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tournament draw and rounds, and the record stores read back by a new start.
 */
public class TournamentRulesTest {

    @Test
    public void everyDrawHasSixteenDistinctPlayersWithThePlayer() throws Exception {
        TennisTournament data = Host.tournament(Host.fresh());
        // Over 200 draws from fresh stores, the tournament id runs 0, 1, 2, 3, 0 and so on. Each
        // draw holds 16 distinct ids below 32, all on zero wins, and the player is always among
        // them.
        for (int draw = 0; draw < 200; draw++) {
            data.drawBracket();
            assertEquals(draw % 4, data.getTournamentId());
            boolean[] seen = new boolean[32];
            for (int slot = 0; slot < 16; slot++) {
                int id = data.getBracket()[slot];
                assertFalse(seen[id]);
                seen[id] = true;
                assertEquals(0, data.getWinCounts()[slot]);
            }
            assertTrue(seen[data.getPlayerId()]);
        }
    }

    @Test
    public void eachRoundAdvancesOneOfEveryPairUntilTheFinalIsWon() throws Exception {
        TennisTournament data = Host.tournament(Host.fresh());
        data.loadTournament();
        for (int round = 1; round <= 3; round++) {
            // After round r the player has r wins, and each block of 2^r slots (0-3 and 4-7 in
            // round 2, for example) holds exactly one entry with r or more wins.
            assertFalse(data.simulateRound());
            byte[] wins = data.getWinCounts();
            assertEquals(round, wins[0]);
            int group = 1 << round;
            for (int first = 0; first < 16; first += group) {
                int ahead = 0;
                for (int slot = first; slot < first + group; slot++) {
                    if (wins[slot] >= round) {
                        ahead++;
                    }
                }
                assertEquals(1, ahead);
            }
        }
        byte[] before = (byte[]) data.getWinCounts().clone();
        // The fourth call returns true and leaves the counts as they were.
        assertTrue(data.simulateRound());
        assertArrayEquals(before, data.getWinCounts());
    }

    @Test
    public void lostTournamentMatchDrawsTheNextTournament() throws Exception {
        GameCanvas game = Host.fresh();
        TennisTournament data = Host.tournament(game);
        data.loadTournament();
        data.simulateRound();
        data.setLevel(1);
        data.setGameMode(0);
        TennisScoreboard board = new TennisScoreboard(data, game);
        // A lost match in mode 0 draws tournament 1, clears the counts in memory and in record 3,
        // and leaves the rating at 150.
        board.endMatch(1);
        assertEquals("you lose!", Host.get(board, "message"));
        assertEquals(1, data.getTournamentId());
        assertArrayEquals(new byte[16], data.getWinCounts());
        assertArrayEquals(new byte[16], Host.record("tournment", 3));
        assertEquals(150, data.getPlayerRating(0));
    }

    @Test
    public void storesAreReadBackAsSavedOnTheNextStart() throws Exception {
        TennisTournament data = Host.tournament(Host.fresh());
        data.setPlayerName(0, "ann");
        data.setPlayerFlag(0, (byte) 9);
        data.setPlayerReact(0, (byte) 5);
        data.saveProfile();
        // Rating 999 puts player 31 first in the next ranking.
        data.setPlayerRating(31, 999);
        data.saveScores();
        data.loadTournament();
        data.simulateRound();
        data.saveTournament();

        // Host.menu builds a new GameCanvas, whose tournament data comes from the stores saved
        // above.
        TennisTournament next = Host.tournament(Host.menu());
        assertEquals("ann", next.getPlayerName(0));
        assertEquals(9, next.getPlayerFlag(0));
        assertEquals(5, next.getPlayerReact(0));
        assertEquals(31, next.getPlayerIdAt(0));
        next.loadTournament();
        assertEquals(data.getTournamentId(), next.getTournamentId());
        assertArrayEquals(data.getBracket(), next.getBracket());
        assertArrayEquals(data.getWinCounts(), next.getWinCounts());
    }
}
