package renrano.combofs;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * An application that loads the library as users do: by its spring.factories.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class TestApplication {
}
