/*
 * Checks scoring, serving, line calls and rating changes on a TennisScoreboard that is built over
 * the fresh game's tournament data. The tests call onIn, onDoubleFault, update or the ball's own
 * steps instead of playing rallies. Each test starts from newMatch, with the top-ranked player as
 * the opponent and side 0 serving, and reads the private counters through Host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The match rules that training, single matches and tournaments rest on, on a TennisScoreboard
 * joined to the game as HitGameScreen joins it.
 */
public class MatchRulesTest {
    private GameCanvas game;
    private TennisTournament data;
    private TennisScoreboard board;

    @Before
    public void newMatch() throws Exception {
        // fresh empties the stores, so every match starts with the player rated 150.
        game = Host.fresh();
        data = Host.tournament(game);
        // With level 1, six straight games end the match below; level 2 needs two sets.
        data.setLevel(1);
        data.setGameMode(1);
        data.setOpponentId(data.getPlayerIdAt(0));
        board = new TennisScoreboard(data, game);
        board.startServe(0);
    }

    private void points(boolean home, int count) {
        for (int i = 0; i < count; i++) {
            // onIn(1) gives the point to home, the player; onIn(0) gives it to away.
            board.onIn(home ? 1 : 0);
        }
    }

    private void games(boolean home, int count) {
        // Four points make a game only while the other side has none in it; the points reset after
        // each game, so consecutive calls stay in step.
        points(home, 4 * count);
    }

    private int games(String side) throws Exception {
        // The named array holds the games of each set, indexed here by the current set.
        return ((int[]) Host.get(board, side))[Host.getInt(board, "setIndex")];
    }

    private void expire() {
        // 50 updates let the pause after a game run out, so the side change and the next phase
        // take effect.
        for (int i = 0; i < 50; i++) {
            board.update();
        }
    }

    @Test
    public void computerServesLandInAndWinItsGameByAces() throws Exception {
        // The computer serves from phase 0 for up to 3000 updates, until it wins its first game,
        // and no serve may be called foul.
        board.startServe(1);
        board.setPhase(0);
        for (int i = 0; i < 3000 && ((int[]) Host.get(board, "awayGamesWon"))[0] == 0; i++) {
            board.update();
            assertFalse("foul".equals(Host.get(board, "message")));
        }
        assertEquals(1, ((int[]) Host.get(board, "awayGamesWon"))[0]);
        assertEquals("ace", Host.get(board, "message"));
    }

    @Test
    public void computerFollowsTheBallAfterThePlayersServe() throws Exception {
        board.setPhase(0);
        board.onKeyPressed(-5);
        for (int i = 0; i < 3; i++) {
            board.update();
        }
        int start = Host.getInt(board.getAwayPlayer(), "worldX");
        board.onKeyPressed(-5);
        for (int i = 0; i < 5; i++) {
            board.update();
        }
        assertTrue(start != Host.getInt(board.getAwayPlayer(), "worldX"));
    }

    @Test
    public void deuceAndAdvantageDecideTheGame() throws Exception {
        // At three points each, deuceSide is -1; a point gives advantage to that side (0 home, 1
        // away), and the other side's point returns to deuce. From away advantage, one more point
        // wins the game, clears the points and sets phase 3.
        points(true, 3);
        points(false, 3);
        assertEquals(-1, Host.getInt(board, "deuceSide"));
        points(true, 1);
        assertEquals(0, Host.getInt(board, "deuceSide"));
        points(false, 1);
        assertEquals(-1, Host.getInt(board, "deuceSide"));
        points(false, 1);
        assertEquals(1, Host.getInt(board, "deuceSide"));
        assertEquals(0, games("awayGamesWon"));
        points(false, 1);
        assertEquals(1, games("awayGamesWon"));
        assertEquals(0, Host.getInt(board, "pointsAway"));
        assertEquals(3, board.getPhase());
    }

    @Test
    public void sidesChangeAfterOddGamesAndServeAlternates() throws Exception {
        // After the first game the serve passes to side 1, and the sides change once the pause
        // expires; after the second game the serve is back with 0 and the sides stay as they are.
        games(true, 1);
        assertEquals(1, board.getServerSide());
        expire();
        assertEquals(1, Host.getInt(board, "sideIndex"));
        assertEquals("change sides", Host.get(board, "message"));
        assertEquals(0, board.getPhase());
        games(false, 1);
        assertEquals(0, board.getServerSide());
        expire();
        assertEquals(1, Host.getInt(board, "sideIndex"));
    }

    @Test
    public void tieBreakAtSixAllNeedsSevenAndALeadOfTwo() throws Exception {
        // Six games each start a tie-break served by side 0; at 7-6 in points there is no game
        // yet, and at 8-6 home takes the set 7-6, the tie-break ends and the match reaches phase
        // 4.
        for (int i = 0; i < 6; i++) {
            games(true, 1);
            games(false, 1);
        }
        assertEquals(0, Host.getInt(board, "tieBreakServer"));
        points(true, 6);
        points(false, 6);
        points(true, 1);
        assertEquals(7, Host.getInt(board, "pointsHome"));
        assertEquals(6, ((int[]) Host.get(board, "homeGamesWon"))[0]);
        points(true, 1);
        assertEquals(7, ((int[]) Host.get(board, "homeGamesWon"))[0]);
        assertEquals(-1, Host.getInt(board, "tieBreakServer"));
        assertEquals(4, board.getPhase());
    }

    @Test
    public void setsEndAtSevenOrSixToFourAndTwoSetsWinTheMatch() throws Exception {
        // At level 2, 6-5 keeps the first set open and 7-5 closes it with phase 3; 6-4 then wins
        // the second set and the match.
        data.setLevel(2);
        games(true, 5);
        games(false, 5);
        games(true, 1);
        assertEquals(0, Host.getInt(board, "setIndex"));
        games(true, 1);
        assertEquals(1, Host.getInt(board, "setIndex"));
        assertEquals(1, Host.getInt(board, "homeSetsWon"));
        assertEquals(3, board.getPhase());
        games(false, 4);
        games(true, 6);
        assertEquals(2, Host.getInt(board, "homeSetsWon"));
        assertEquals(4, board.getPhase());
    }

    @Test
    public void matchResultMovesFiveRatingPointsAndSavesScores() throws Exception {
        int opponent = data.getOpponentId();
        int before = data.getPlayerRating(opponent);
        // Six lost games end the match: the player goes from 150 to 145, the opponent gains 5, and
        // score record 1 saves "145". newMatch empties the stores again, so the win takes 150 to
        // 155, and 125 updates later the game is on scene 9.
        games(false, 6);
        assertEquals("you lose! lose 5 points.", Host.get(board, "message"));
        assertEquals(145, data.getPlayerRating(0));
        assertEquals(before + 5, data.getPlayerRating(opponent));
        assertEquals("145", new String(Host.record("score", 1)));

        newMatch();
        games(true, 6);
        assertEquals("you win! add 5 points.", Host.get(board, "message"));
        assertEquals(155, data.getPlayerRating(0));
        for (int i = 0; i < 125; i++) {
            board.update();
        }
        assertEquals(9, game.getSceneId());
    }

    @Test
    public void secondFaultInARowIsADoubleFault() throws Exception {
        // The first fault gives phase 2 and no point, and the second in a row gives away the
        // point. With phase 1 set between side 1's two calls, its second call is again a plain
        // foul with no point.
        board.onDoubleFault(0);
        assertEquals("foul", Host.get(board, "message"));
        assertEquals(2, board.getPhase());
        assertEquals(0, Host.getInt(board, "pointsAway"));
        board.onDoubleFault(0);
        assertEquals("double fault", Host.get(board, "message"));
        assertEquals(1, Host.getInt(board, "pointsAway"));

        board.onDoubleFault(1);
        board.setPhase(1);
        board.onDoubleFault(1);
        assertEquals("foul", Host.get(board, "message"));
        assertEquals(0, Host.getInt(board, "pointsHome"));
    }

    @Test(timeout = 10000)
    public void shotWithNoDepthSpeedGetsTheHighestLob() throws Exception {
        Ball ball = board.getBall();
        ball.setVelocityY(0);
        // With no y velocity, the shot's vertical speed becomes 10000; the timeout ends the test
        // if planShot does not return.
        ball.planShot(14000, 35170 - 154020, 28000);
        assertEquals(10000, ball.getVelocityZ());
    }

    /** Drops the ball from just above the ground at x, y until it has touched down twice. */
    private void land(int x, int y) {
        Ball ball = board.getBall();
        ball.setActive(true);
        ball.setPosX(x);
        ball.setPosY(y);
        ball.setHeight(100);
        // Only vertical speed is set, so each touchdown falls at x, y.
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        ball.setVelocityZ(-1000);
        for (int i = 0; i < 30; i++) {
            ball.step();
        }
    }

    @Test
    public void ballCallsInOutFaultAndAce() throws Exception {
        // Who shot (1 the player, 0 the computer), where it lands, then the points of each side.
        int[][] shots = { { 1, 100000, 1, 0 }, { 1, 100000, 2, 0 }, { 1, 30000, 2, 1 },
                { 1, 160000, 2, 2 }, { 0, 200000, 2, 3 } };
        String[] calls = { "ace", "in", "out", "fault", "in" };
        // The player's two shots at y 100000 are called ace and then in, each a home point. The
        // shots at 30000 (out) and 160000 (fault) each give away a point, and the computer's shot
        // at 200000 is in, taking away to 3.
        board.getBall().resetCounter();
        for (int i = 0; i < shots.length; i++) {
            // Phase 1 is set before each shot, so every landing is judged with the scoreboard in
            // that phase.
            board.setPhase(1);
            board.getBall().setMode(shots[i][0]);
            land(75000, shots[i][1]);
            assertEquals(calls[i], Host.get(board, "message"));
            assertEquals(shots[i][2], Host.getInt(board, "pointsHome"));
            assertEquals(shots[i][3], Host.getInt(board, "pointsAway"));
        }
    }

    @Test
    public void serveMustBounceInTheCrossServiceBox() throws Exception {
        Ball ball = board.getBall();
        board.setPhase(0);
        // On home's first serve the mode is 0, and a landing at 50000, 120000 is an ace; after
        // that point the mode is 1, and the same landing is a foul that scores nothing.
        assertEquals(0, board.getHomePlayer().getMode());
        ball.setMode(1);
        land(50000, 120000);
        assertEquals("ace", Host.get(board, "message"));
        assertEquals(1, Host.getInt(board, "pointsHome"));

        board.setPhase(0);
        assertEquals(1, board.getHomePlayer().getMode());
        ball.setMode(1);
        land(50000, 120000);
        assertEquals("foul", Host.get(board, "message"));
        assertEquals(1, Host.getInt(board, "pointsHome"));
    }
}
