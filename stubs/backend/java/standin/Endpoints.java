/*
 * Part of the backend stand-in (see StandInServer): the list of areas whose endpoints it answers.
 */
package standin;

import java.util.Map;

/** Registers every area's endpoints by name. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(Map<String, StandInServer.Endpoint> endpoints) {
        StartEndpoints.register(endpoints);
        AccountEndpoints.register(endpoints);
        SyncEndpoints.register(endpoints);
        HomeEndpoints.register(endpoints);
        DistrictEndpoints.register(endpoints);
        RegisterEndpoints.register(endpoints);
        SecurityEndpoints.register(endpoints);
        RecoverEndpoints.register(endpoints);
        ProfileEndpoints.register(endpoints);
        ClassEndpoints.register(endpoints);
        MessageEndpoints.register(endpoints);
        ResourceEndpoints.register(endpoints);
        // After SyncEndpoints: the homework area wraps its submitHomework and uploadPracticeRecord.
        HomeworkEndpoints.register(endpoints);
        PaperEndpoints.register(endpoints);
        StudyEndpoints.register(endpoints);
        ClassroomEndpoints.register(endpoints);
        QuestionBankEndpoints.register(endpoints);
        WordEndpoints.register(endpoints);
        CompositionEndpoints.register(endpoints);
        CourseEndpoints.register(endpoints);
        TestEndpoints.register(endpoints);
        // After TestEndpoints: the question bank's practice goes through the test engine.
        QuestionBankEndpoints.wrapPracticeTests(endpoints);
        AllSubjectEndpoints.register(endpoints);
        SpeechEndpoints.register(endpoints);
    }
}
