package {{packageName}}.{{subPackage}}.test;

import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;

/**
 * The packages {{projectDisplayName}}'s {{moduleType}} scans; link adds those of linked projects.
 *
 * @author {{author}}
 */
@ComponentsScan({
    "{{packageName}}"
})
public class {{startupClassName}} {
}
