/*
 * Checks that GetSocial.getConfiguration starts from a default design and that
 * JsonConfigurationParser.parse layers JSON over it, converting each value by the kind its key
 * names. The same configuration object is read before and after parsing, so parse changes shared
 * state in place. Keys absent from the parsed JSON keep their defaults, and a malformed value
 * throws.
 */
package im.getsocial.sdk.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import im.getsocial.sdk.core.CoreTest;
import im.getsocial.sdk.core.GetSocial;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigurationTest extends CoreTest {

    @Test
    public void theDefaultDesignLoadsAndAConfigurationOverridesItWithValuesTypedByTheirKey() throws Exception {
        Configuration configuration = GetSocial.getConfiguration();
        assertEquals(0xFF2E7D32, configuration.getColor("header.bg-color"));
        JsonConfigurationParser.parse(new JSONObject("{'base-design':{'scale-mode':'constant-physical-size',width:640,height:960,ppi:72},"
                + "'text-styles':{big:{font:'sans-serif','font-size':20,'font-color':'0xFF112233'}},"
                + "elements:{window:{width:0.5,'bg-color':'0xFF000000','animation-style':'fade'},'activity-image':{'aspect-ratio':'16:9'},"
                + "button:{'text-style':'big'}}}"));
        assertEquals(0xFF000000, configuration.getColor("window.bg-color"));
        // Animation style names are turned into integer constants, and "fade" is expected as 2.
        assertEquals(2, configuration.getAnimationStyle("window.animation-style"));
        assertEquals(16f / 9, configuration.getAspectRatio("activity-image.aspect-ratio"), 0.001);
        assertEquals(0xFF112233, configuration.getTextStyle("button.text-style").getTextColor());
        // A width of 0.5 is taken as a fraction of the 640-wide base design, so the expected
        // dimension is 320.
        assertEquals(320, configuration.getDimension("window.width"));
        // The header colour was not in the parsed JSON, so it still has its default.
        assertEquals(0xFF2E7D32, configuration.getColor("header.bg-color"));
        try {
            // Insets given as three numbers are rejected with a RuntimeException.
            JsonConfigurationParser.parse(new JSONObject("{elements:{button:{'bg-image-normal-insets':'1 2 3'}}}"));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void anAspectRatioGivenAsAWholeNumberIsUsedAsItIs() throws Exception {
        // The ratio is given as a bare integer instead of a "w:h" string.
        JsonConfigurationParser.parse(new JSONObject("{elements:{'activity-image':{'aspect-ratio':2}}}"));
        assertEquals(2f, GetSocial.getConfiguration().getAspectRatio("activity-image.aspect-ratio"), 0.001);
    }
}
