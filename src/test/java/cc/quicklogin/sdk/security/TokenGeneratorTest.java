/*
 * With a null gateway token, generateToken must give 32 uppercase hex digits followed by F, and
 * two calls with the same mobile must give different results.
 */
package cc.quicklogin.sdk.security;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TokenGeneratorTest {

    @Test
    public void withoutAGatewayTokenTheTraceIdIsARandomHashEndingInF() {
        String first = TokenGenerator.generateToken(null, "138****1234");
        assertTrue(first, first.matches("[0-9A-F]{32}F"));
        assertNotEquals(first, TokenGenerator.generateToken(null, "138****1234"));
    }
}
