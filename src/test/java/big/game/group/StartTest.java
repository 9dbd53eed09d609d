package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.GameTest;

public class StartTest extends GameTest {
    @Test
    public void startShowsLoginScreen() {
        startApp();
        System.out.println("Screen: " + screen().getClass().getSimpleName());
        assertTrue(screen() instanceof TargetMenuHandler);
        assertEquals(screen(), GameController.rootLayer.getChildren().stream().filter(n -> n == screen()).findFirst().orElse(null));
    }
}
