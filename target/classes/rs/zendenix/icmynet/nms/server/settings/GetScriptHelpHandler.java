package rs.zendenix.icmynet.nms.server.settings;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.utility.CommandLineExecutor;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetScriptHelpHandler implements CommandHandler<GetScriptHelpCommand, GetScriptHelpResponse>{

    private static Logger logger = LogManager.getLogger(GetScriptHelpHandler.class);

    @Override
    public Class<GetScriptHelpCommand> getCommandClass() {
        return GetScriptHelpCommand.class;
    }

    private static final long HELP_TIMEOUT = 10;

    @Override
    public GetScriptHelpResponse handle(GetScriptHelpCommand command) {
        GetScriptHelpResponse response = new GetScriptHelpResponse();
        response.setSuccess(false);

        String result = "";

        try {
            String commandLine = CommandLineExecutor.createCommand(command.getMonitorType(), "", true);
            Pair<String, Integer> executionResult = new CommandLineExecutor().execute(commandLine, HELP_TIMEOUT);
            result = executionResult.getFirstValue();
        } catch (Exception e) {
            logger.error("Error while trying to load script help string: ", e);
            response.setHelpString(e.getMessage());
            response.setSuccess(false);
            return response;
        }

        response.setSuccess(true);
        response.setHelpString(result);
        return response;
    }
}
