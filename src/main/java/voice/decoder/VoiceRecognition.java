package voice.decoder;

public class VoiceRecognition {
    /**
     * Which recognition FFTVoiceRecognition runs on each buffer.
     */
    public enum AnalyseType {
        Both, Signal, Directive
    }
}
