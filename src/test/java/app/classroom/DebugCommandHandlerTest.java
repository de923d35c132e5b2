/*
 * Sends remote-console commands from the teacher to a student through the room server. It records
 * the command_type of each command that arrives at the teacher's view model. The first test
 * expects an _res answer for each of three _req requests. The second sends a trigger that carries
 * only its type, then expects the request after it still to be answered.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.model2.CommandMessage;
import command.ReceivedCommand;

/** R24: the remote debug console asks a user's client for its state; the client answers the asker. */
@RunWith(RobolectricTestRunner.class)
public class DebugCommandHandlerTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void clientAnswersTheConsolesRequests() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<String> answers = new CopyOnWriteArrayList<>();
        // Only the type of each incoming command is kept; containsAll below ignores order and
        // extra entries, since answers may come in any order.
        tia.vm().getCommandSubject().map((ReceivedCommand command) -> command.data.get("command_type").getAsString())
                .subscribe(answers::add);
        for (String request : new String[]{"local_log_req", "link_info_req", "runtime_info_req"}) {
            CommandMessage command = new CommandMessage();
            command.commandType = request;
            // Tia is the sender and Sam the receiver, so Sam's answers come back to Tia's command
            // subject.
            tia.session.getRoomServer().sendCommand(command, tia.id(), sam.id());
        }
        assertTrue(answers.toString(), until(() -> answers.containsAll(List.of("local_log_res", "link_info_res", "runtime_info_res"))));
    }

    /** A console request that lacks a field it needs is dropped, and the client still answers the next one. */
    @Test
    public void aRequestMissingAFieldLeavesTheConsoleAnswered() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<String> answers = new CopyOnWriteArrayList<>();
        tia.vm().getCommandSubject().map((ReceivedCommand command) -> command.data.get("command_type").getAsString())
                .subscribe(answers::add);
        // The trigger has no fields besides its type; the runtime_info_req sent after it must
        // still be answered.
        for (String request : new String[]{"user_link_switch_trigger", "runtime_info_req"}) {
            CommandMessage command = new CommandMessage();
            command.commandType = request;
            tia.session.getRoomServer().sendCommand(command, tia.id(), sam.id());
        }
        assertTrue(answers.toString(), until(() -> answers.contains("runtime_info_res")));
    }
}
