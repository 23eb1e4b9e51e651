/*
 * Runs a script monitor's command line once against a requested host and returns a readable
 * report, without storing anything. handle builds the command from the monitor type, executes it
 * with the type's timeout and parses the output. The parsed fields then fill a map of resources,
 * and the composite resource expressions are evaluated against that map. The report is built in
 * one StringBuilder: the executed command, then the parsed output, then one block per composite
 * resource.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.utility.CommandLineExecutor;
import rs.zendenix.icmynet.jobs.server.utility.ScriptMonitorResponseParser;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.expression.provider.NmsResourceExpressionValueProvider;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class VerifyScriptMonitorHandler implements CommandHandler<VerifyScriptMonitorCommand, VerifyScriptMonitorResponse> {

    private static Logger logger = LogManager.getLogger(VerifyScriptMonitorHandler.class);
    private static final String EXECUTED_COMMAND = "EXECUTED COMMAND: ";
    /**
     * One static provider is shared by all calls and threads; it is passed to every composite
     * expression calculation together with that call's resource map.
     */
    private static AbstractExpressionValueProvider<Map<String, ResourceCommon>> valueProvider = new NmsResourceExpressionValueProvider();

    public Class<VerifyScriptMonitorCommand> getCommandClass() {
        return VerifyScriptMonitorCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public VerifyScriptMonitorResponse handle(VerifyScriptMonitorCommand command) {
        // Starts as a failure, so only a run that reaches the end of the try block reports
        // success.
        VerifyScriptMonitorResponse response = new VerifyScriptMonitorResponse();
        response.setSuccess(false);
        StringBuilder sb = new StringBuilder();

        try {

            MonitorType monitorType = command.getMonitorType();
            // The command line is written into the report before it is executed, so a successful
            // report shows exactly what was run.
            String commandLine = CommandLineExecutor.createCommand(monitorType, command.getHost(), false);
            sb.append(EXECUTED_COMMAND);
            sb.append(System.lineSeparator());
            sb.append(commandLine);
            sb.append(System.lineSeparator()).append(System.lineSeparator());
            // The first value of the pair is the output text and the second an integer; the parser
            // receives both together.
            Pair<String, Integer> executionResult = new CommandLineExecutor().execute(commandLine, monitorType.getTimeout());
            ScriptMonitorResponseParser parser = new ScriptMonitorResponseParser().parseScriptResult(executionResult.getFirstValue(), executionResult.getSecondValue());

            sb.append(parser.getStringForDisplay());

            // Composite values are only calculated when the monitor type defines composite types,
            // because getResourcesMap iterates that list without its own null check.
            if (monitorType.getResourceCompositeTypes() != null) {
                Map<String, ResourceCommon> rm = getResourcesMap(monitorType, parser);
                String crString = getCompositeResourcesDisplayString(monitorType, rm);
                sb.append(crString);
            }
        } catch (Exception e) {
            logger.error("Error while trying to verify script monitor: ", e);
            response.setResult(e.getMessage());
            response.setSuccess(false);
            return response;
        }

        response.setSuccess(true);
        response.setResult(sb.toString());
        return response;
    }

    /**
     * Each composite type gets a heading with its upper-cased name, then either its value or an
     * error line, then a blank line; a failing expression only affects its own block.
     */
    private String getCompositeResourcesDisplayString(MonitorType mt, Map<String, ResourceCommon> rm) {
        StringBuilder sb = new StringBuilder();
        for (ResourceCompositeType rct : mt.getResourceCompositeTypes()) {
            sb.append(rct.getName().toUpperCase() + ": ");
            sb.append(System.lineSeparator());
            try {
                Double value = rct.getExpression().calculate(rm, valueProvider);
                String mapKeyName = getMapKeyName(rct);
                // The key must equal the one ResourceComposite.getMapKeyName produced in
                // getResourcesMap; if the lookup returns null, setValue throws and the catch
                // writes the error text.
                ResourceComposite rc = (ResourceComposite) rm.get(mapKeyName);
                // Stores the result on this composite's entry in the map that the remaining
                // iterations pass to their expressions.
                rc.setValue(value);

                Integer intVal = value.intValue();
                // Whole numbers print without a fraction: 12.0 gives intValue 12, which is equal,
                // so "12"; 12.5 gives 12, which is not equal, so "12.5".
                String displayVal = value.doubleValue() == intVal.intValue() ? intVal.toString() : value.toString();
                sb.append(displayVal);
                String unit = rct.getUnit() != null ? " " + rct.getUnit() : "";
                sb.append(unit);
            } catch (Exception e) {
                // Logged only at debug level; the user sees just the generic message in the
                // report.
                logger.debug("Error while verifying calculation for composite resource value for: " + rct.getName() + " and monitor type: " + mt.getName());
                sb.append("Error occurred during resource calculation.");
            }
            sb.append(System.lineSeparator()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Builds one entry per plain resource type, filled from the parsed script output, plus one
     * empty composite entry per composite type, each keyed by the object's own map key name.
     */
    private Map<String, ResourceCommon> getResourcesMap(MonitorType mt, ScriptMonitorResponseParser parser) {
        Map<String, ResourceCommon> resourceMap = new HashMap<>();

        for (ResourceType rt : mt.getResourceTypes()) {
            Resource rc = new Resource();
            // Category ids -24, -23, -22 and -21 select the long output, the performance data, the
            // service output and the return code as text; any other category gets a null value.
            switch (rt.getResourceCategory().getId()) {
                case -24:
                    rc.setValue(parser.getLongOutput());
                    break;
                case -23:
                    rc.setValue(parser.getPerformanceData());
                    break;
                case -22:
                    rc.setValue(parser.getServiceOutput());
                    break;
                case -21:
                    rc.setValue(parser.getReturnCode().toString());
                    break;
                default:
                    rc.setValue(null);
            }
            rc.setResourceType(rt);
            // Entries with the same key overwrite each other, so the last one put wins.
            resourceMap.put(rc.getMapKeyName(), rc);
        }

        for (ResourceCompositeType rct : mt.getResourceCompositeTypes()) {
            ResourceComposite rc = new ResourceComposite();
            rc.setResourceCompositeType(rct);
            resourceMap.put(rc.getMapKeyName(), rc);
        }
        return resourceMap;
    }

    /**
     * Prefixes the name by kind: a ResourceType named cpu maps to RESOURCE_cpu, and anything else
     * named cpu maps to COMPOSITE_RESOURCE_cpu.
     */
    private String getMapKeyName(ResourceTypeCommon resourceTypeCommon) {

        if (resourceTypeCommon instanceof ResourceType) {
            return "RESOURCE_" + resourceTypeCommon.getName();
        } else {
            return "COMPOSITE_RESOURCE_" + resourceTypeCommon.getName();
        }
    }
}
