/*
 * Part of the backend stand-in (see StandInServer): the correction service's reading of an English
 * essay. Everything in a report is computed from the essay that was sent: its paragraphs,
 * sentences and words (counted, sorted into word classes by small word lists and suffixes, and
 * measured), the problems found by plain rules (a sentence that starts in lower case, a lone "i",
 * a doubled word, "a"/"an" before the wrong sound, a missing full stop, an over-long sentence), the
 * credits for linking words and clauses, and the four part scores that follow from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Analysis of one essay: normalized text, statistics, issues, scores and summary. */
final class CompositionReport {
    private static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?|\\d+");
    private static final Pattern FOREIGN = Pattern.compile("[^\\x00-\\x7F\\p{Punct}\\s，。！？、；：“”‘’（）]+");
    private static final Set<String> ARTICLES = words("a an the");
    private static final Set<String> PRONOUNS = words("i me my mine myself you your yours yourself he him his himself"
            + " she her hers herself it its itself we us our ours ourselves they them their theirs themselves this"
            + " these those who whom whose which what everyone everybody someone somebody anyone anything"
            + " everything something nothing nobody");
    private static final Set<String> CONJUNCTIONS = words("and but or so because although though if when while"
            + " unless as than that whether nor yet once");
    private static final Set<String> PREPOSITIONS = words("in on at by for with about against between into through"
            + " during before after above below to from up down of off over under near behind beside besides beyond"
            + " inside outside since until till toward towards upon within without among across along around like");
    private static final Set<String> INTERJECTIONS = words("oh ah wow hey hello hi oops ouch hooray");
    private static final Set<String> NUMBERS = words("one two three four five six seven eight nine ten eleven twelve"
            + " twenty thirty forty fifty hundred thousand million first second third fourth fifth");
    private static final Set<String> VERBS = words("be am is are was were been being have has had do does did will"
            + " would shall should can could may might must go goes went gone make makes made take takes took taken"
            + " get gets got see sees saw seen come comes came know knows knew think thinks thought say says said"
            + " tell tells told give gives gave given find finds found want wants like likes love loves help helps"
            + " play plays read reads write writes wrote written learn learns study studies visit visits keep keeps"
            + " kept feel feels felt become became begin began bring brought buy bought leave left meet met run ran"
            + " speak spoke stand sit sat hope enjoy enjoys finish start live lives work works use try tries need"
            + " needs let put eat ate drink drank sleep slept swim swam walk talk look looks watch watches");
    private static final Set<String> ADVERBS = words("very also too often always usually sometimes never really just"
            + " still already soon now then here there today tomorrow yesterday well much quite almost again"
            + " together ever only even however therefore moreover furthermore besides finally firstly secondly");
    private static final Set<String> ADJECTIVES = words("good bad big small new old happy sad great nice important"
            + " interesting different kind hard easy busy free best better favourite favorite young long short high"
            + " low many few little full clean warm cold hot sunny tired friendly lovely");
    private static final Set<String> STOPWORDS = words("a an the and or but of to in on at for with is am are was"
            + " were be it this that i you he she we they my your his her our their me him us them do does did not"
            + " so as by from");
    private static final Set<String> LINKING = words("however therefore moreover furthermore besides firstly"
            + " secondly thirdly finally then next also because although though meanwhile instead otherwise"
            + " thus hence consequently");
    private static final Set<String> SUBORDINATORS = words("because although though when while if unless"
            + " that which who whom whose where whether");
    private static final Pattern COORDINATED = Pattern.compile("(,\\s*(and|but|or|so|yet)\\b)|;", Pattern.CASE_INSENSITIVE);

    final String normalized;
    final List<Paragraph> paragraphs = new ArrayList<>();
    final List<String> allWords = new ArrayList<>();
    final List<String> foreign = new ArrayList<>();
    int deductions;
    int credits;

    /** A paragraph of the normalized essay and the sentences in it. */
    static final class Paragraph {
        final List<Sentence> sentences = new ArrayList<>();
    }

    /** A sentence: its text, where it starts in the normalized essay, its words and its issues. */
    static final class Sentence {
        String text;
        int start;
        final List<String> words = new ArrayList<>();
        final JsonArray questions = new JsonArray();
        boolean complex;
        boolean compound;
    }

    private CompositionReport(String essay) {
        List<String> parts = new ArrayList<>();
        for (String line : essay.replace("\r", "").split("\n")) {
            String clean = line.trim().replaceAll("\\s+", " ");
            if (!clean.isEmpty()) {
                parts.add(clean);
            }
        }
        normalized = String.join("\n\n", parts);
        int at = 0;
        for (String part : parts) {
            Paragraph paragraph = new Paragraph();
            Matcher end = Pattern.compile("[^.!?]+[.!?]*").matcher(part);
            while (end.find()) {
                String text = end.group();
                int lead = text.length() - text.stripLeading().length();
                text = text.trim();
                if (text.isEmpty()) {
                    continue;
                }
                Sentence sentence = new Sentence();
                sentence.text = text;
                sentence.start = at + end.start() + lead;
                Matcher word = WORD.matcher(text);
                while (word.find()) {
                    sentence.words.add(word.group());
                }
                Matcher other = FOREIGN.matcher(text);
                while (other.find()) {
                    foreign.add(other.group());
                }
                allWords.addAll(sentence.words);
                paragraph.sentences.add(sentence);
            }
            paragraphs.add(paragraph);
            at += part.length() + 2;
        }
        for (Paragraph paragraph : paragraphs) {
            for (int i = 0; i < paragraph.sentences.size(); i++) {
                check(paragraph.sentences.get(i), i == paragraph.sentences.size() - 1);
            }
        }
    }

    /** Reads the essay (plain text; HTML tags and entities the app may keep are dropped). */
    static CompositionReport of(String essay) {
        String text = essay == null ? "" : essay.replaceAll("<br\\s*/?>|</p>", "\n").replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("\\\"", "\"");
        return new CompositionReport(text);
    }

    /** The rules run on one sentence; issue offsets are places in the normalized essay. */
    private void check(Sentence sentence, boolean lastInParagraph) {
        String text = sentence.text;
        String lower = text.toLowerCase(Locale.ROOT);
        Matcher word = WORD.matcher(text);
        String previous = null;
        boolean first = true;
        int linkingCredit = 0;
        while (word.find()) {
            String w = word.group();
            String lw = w.toLowerCase(Locale.ROOT);
            if (first && Character.isLowerCase(w.charAt(0))) {
                issue(sentence, "扣分：大小写", word.start(), 1, "句首单词的首字母应大写。");
            } else if ("i".equals(w)) {
                issue(sentence, "扣分：大小写", word.start(), 1, "第一人称代词 I 应大写。");
            }
            if (previous != null && previous.equalsIgnoreCase(w) && !Character.isDigit(w.charAt(0))) {
                issue(sentence, "扣分：重复", word.start(), w.length(), "单词“" + w + "”重复出现。");
            }
            if ("a".equals(previous == null ? null : previous.toLowerCase(Locale.ROOT)) && "aeiou".indexOf(lw.charAt(0)) >= 0
                    && !lw.startsWith("u") && !lw.startsWith("eu") && !lw.startsWith("one")) {
                issue(sentence, "扣分：冠词", word.start(), w.length(), "元音音素开头的单词“" + w + "”前应使用 an。");
            } else if ("an".equals(previous == null ? null : previous.toLowerCase(Locale.ROOT))
                    && "aeiouh".indexOf(lw.charAt(0)) < 0) {
                issue(sentence, "扣分：冠词", word.start(), w.length(), "辅音音素开头的单词“" + w + "”前应使用 a。");
            }
            if (LINKING.contains(lw) && linkingCredit < 1) {
                linkingCredit++;
                issue(sentence, "加分：连接词", word.start(), w.length(), "恰当使用连接词“" + w + "”，使行文连贯。");
            }
            if (SUBORDINATORS.contains(lw) && !sentence.complex) {
                sentence.complex = true;
            }
            previous = w;
            first = false;
        }
        sentence.compound = COORDINATED.matcher(lower).find();
        if (sentence.complex) {
            issue(sentence, "加分：句式", 0, text.length(), "使用了从句，句式富有变化。");
        }
        if (sentence.words.size() > 30) {
            issue(sentence, "扣分：句子过长", 0, text.length(), "句子过长，建议拆分为两个句子。");
        }
        char last = text.charAt(text.length() - 1);
        if (lastInParagraph && ".!?\"".indexOf(last) < 0) {
            issue(sentence, "扣分：标点", text.length() - 1, 1, "句末缺少标点符号。");
        }
    }

    private void issue(Sentence sentence, String type, int offset, int length, String message) {
        JsonObject question = new JsonObject();
        question.addProperty("issueType", type);
        question.addProperty("offset", sentence.start + offset);
        question.addProperty("length", length);
        question.addProperty("message", message);
        sentence.questions.add(question);
        if (type.startsWith("扣分")) {
            deductions++;
        } else {
            credits++;
        }
    }

    List<Sentence> sentences() {
        List<Sentence> all = new ArrayList<>();
        paragraphs.forEach(p -> all.addAll(p.sentences));
        return all;
    }

    /** The word class of a word: noun, pron, adj, adv, verb, num, art, prep, conj or interj. */
    static String wordClass(String word) {
        String w = word.toLowerCase(Locale.ROOT);
        if (Character.isDigit(w.charAt(0)) || NUMBERS.contains(w)) {
            return "num";
        }
        for (Object[] kind : new Object[][]{{"art", ARTICLES}, {"pron", PRONOUNS}, {"conj", CONJUNCTIONS},
                {"prep", PREPOSITIONS}, {"interj", INTERJECTIONS}, {"verb", VERBS}, {"adv", ADVERBS},
                {"adj", ADJECTIVES}}) {
            if (((Set<?>) kind[1]).contains(w)) {
                return (String) kind[0];
            }
        }
        if (w.length() > 4 && w.endsWith("ly")) {
            return "adv";
        }
        if ((w.length() > 4 && w.endsWith("ed")) || (w.length() > 5 && w.endsWith("ing"))) {
            return "verb";
        }
        for (String suffix : new String[]{"ful", "ous", "ive", "able", "ible", "less", "ical"}) {
            if (w.length() > suffix.length() + 2 && w.endsWith(suffix)) {
                return "adj";
            }
        }
        return "noun";
    }

    int wordCount() {
        return allWords.size();
    }

    int uniqueWords() {
        Set<String> unique = new HashSet<>();
        allWords.forEach(w -> unique.add(w.toLowerCase(Locale.ROOT)));
        return unique.size();
    }

    double avgWordLength() {
        int letters = 0;
        for (String w : allWords) {
            letters += w.length();
        }
        return allWords.isEmpty() ? 0 : round1((double) letters / allWords.size());
    }

    double avgSentenceLength() {
        List<Sentence> all = sentences();
        return all.isEmpty() ? 0 : round1((double) allWords.size() / all.size());
    }

    /** The linking words used, in order of use. */
    List<String> linkingWords() {
        List<String> found = new ArrayList<>();
        for (String w : allWords) {
            if (LINKING.contains(w.toLowerCase(Locale.ROOT))) {
                found.add(w);
            }
        }
        return found;
    }

    /** The "statistics" object of a report. */
    JsonObject statistics() {
        JsonObject stats = new JsonObject();
        stats.addProperty("word_count", wordCount());
        stats.addProperty("avg_word_len", avgWordLength());
        stats.addProperty("sentence_count", sentences().size());
        stats.addProperty("avg_sentence_len", avgSentenceLength());
        for (String kind : new String[]{"noun", "pron", "adj", "adv", "verb", "num", "art", "prep", "conj", "interj"}) {
            Set<String> found = new LinkedHashSet<>();
            int count = 0;
            for (String w : allWords) {
                if (kind.equals(wordClass(w))) {
                    count++;
                    found.add(w.toLowerCase(Locale.ROOT));
                }
            }
            stats.addProperty(kind + "_count", count);
            stats.add(kind + "_list", array(new ArrayList<>(found)));
        }
        List<String> linking = linkingWords();
        stats.add("conjunction_word_count", array(linking));
        stats.add("conjunction_word_list", array(new ArrayList<>(new LinkedHashSet<>(linking))));
        Set<String> stop = new LinkedHashSet<>();
        int stopCount = 0;
        for (String w : allWords) {
            if (STOPWORDS.contains(w.toLowerCase(Locale.ROOT))) {
                stopCount++;
                stop.add(w.toLowerCase(Locale.ROOT));
            }
        }
        stats.addProperty("stopwords_count", stopCount);
        stats.add("stopwords_list", array(new ArrayList<>(stop)));
        stats.addProperty("foreign_count", foreign.size());
        stats.add("foreign_list", array(foreign));
        int[] lengths = new int[9];
        int[] bounds = {5, 10, 15, 20, 25, 30, 40, 50};
        String[] names = {"1to5", "6to10", "11to15", "16to20", "21to25", "26to30", "31to40", "41to50", "51more"};
        List<String> simple = new ArrayList<>();
        List<String> complex = new ArrayList<>();
        List<String> compound = new ArrayList<>();
        List<String> both = new ArrayList<>();
        for (Sentence s : sentences()) {
            int bucket = 0;
            while (bucket < bounds.length && s.words.size() > bounds[bucket]) {
                bucket++;
            }
            lengths[bucket]++;
            (s.complex && s.compound ? both : s.complex ? complex : s.compound ? compound : simple).add(s.text);
        }
        for (int i = 0; i < names.length; i++) {
            stats.addProperty("sentence_word_" + names[i], lengths[i]);
        }
        stats.addProperty("sentence_simple_count", simple.size());
        stats.add("sentence_simple_list", array(simple));
        stats.addProperty("sentence_complex_count", complex.size());
        stats.add("sentence_complex_list", array(complex));
        stats.addProperty("sentence_compound_count", compound.size());
        stats.add("sentence_compound_list", array(compound));
        stats.addProperty("sentence_compound_complex_count", both.size());
        stats.add("sentence_compound_complex_list", array(both));
        // Word length in letters, and the vocabulary grade that the length stands in for.
        int[] longWords = new int[5];
        int[] grades = new int[5];
        for (String w : allWords) {
            int n = w.length();
            longWords[n < 4 ? 0 : n <= 6 ? 1 : n <= 10 ? 2 : n <= 15 ? 3 : 4]++;
            grades[n <= 4 ? 0 : n == 5 ? 1 : n == 6 ? 2 : n == 7 ? 3 : 4]++;
        }
        String[] longNames = {"4less", "4to6", "7to10", "11to15", "16more"};
        for (int i = 0; i < 5; i++) {
            stats.addProperty("long_word_" + longNames[i], longWords[i]);
        }
        String[] gradeNames = {"lower_7_count", "grade_7_count", "grade_8_count", "grade_9_count", "higher_9_count"};
        for (int i = 0; i < 5; i++) {
            stats.addProperty(gradeNames[i], grades[i]);
        }
        return stats;
    }

    /** The counts that SelfApplyListBean shows for an analysed essay, as text. */
    void listCounts(JsonObject row) {
        int[] types = new int[4];
        for (Sentence s : sentences()) {
            types[s.complex && s.compound ? 3 : s.complex ? 2 : s.compound ? 1 : 0]++;
        }
        row.addProperty("wordCount", String.valueOf(wordCount()));
        row.addProperty("avgWordLen", String.valueOf(avgWordLength()));
        row.addProperty("uniqueWord", String.valueOf(uniqueWords()));
        row.addProperty("conjunctionWordCount", String.valueOf(linkingWords().size()));
        row.addProperty("sentenceCount", String.valueOf(sentences().size()));
        row.addProperty("avgSentenceLen", String.valueOf(avgSentenceLength()));
        row.addProperty("sentenceSimpleCount", String.valueOf(types[0]));
        row.addProperty("sentenceCompoundCount", String.valueOf(types[1]));
        row.addProperty("sentenceComplexCount", String.valueOf(types[2]));
        row.addProperty("sentenceCompoundComplexCount", String.valueOf(types[3]));
    }

    /** One paragraph entry per paragraph of the normalized essay, with each sentence's issues. */
    JsonArray details() {
        JsonArray details = new JsonArray();
        for (int p = 0; p < paragraphs.size(); p++) {
            JsonArray sentences = new JsonArray();
            for (Sentence s : paragraphs.get(p).sentences) {
                JsonObject sentence = new JsonObject();
                sentence.addProperty("sentence", s.text);
                sentence.add("questions", s.questions);
                sentences.add(sentence);
            }
            JsonObject paragraph = new JsonObject();
            paragraph.addProperty("pid", String.valueOf(p + 1));
            paragraph.add("sentences", sentences);
            details.add(paragraph);
        }
        return details;
    }

    /**
     * The four part scores, 25 each: vocabulary (variety of words and their length, scaled by the
     * essay's length), grammar (25 less 3 a problem found), structure (paragraphs, linking words,
     * kinds of sentences) and topic (how many content words of the title the essay uses; 15 when
     * the title is only an image).
     */
    JsonObject subScores(String title) {
        int total = wordCount();
        double richness = total == 0 ? 0 : (double) uniqueWords() / total;
        double lengthFactor = Math.min(1, 0.5 + total / 160.0);
        int word = total == 0 ? 0 : (int) Math.round(25 * Math.min(1, richness * 0.8 + avgWordLength() / 15)
                * lengthFactor);
        int grammar = total == 0 ? 0 : Math.max(0, 25 - 3 * deductions);
        Set<String> kinds = new HashSet<>();
        for (Sentence s : sentences()) {
            kinds.add(s.complex + "/" + s.compound);
        }
        int structure = total == 0 ? 0 : Math.min(25, (paragraphs.size() >= 3 ? 10 : paragraphs.size() == 2 ? 7 : 4)
                + Math.min(10, 2 * linkingWords().size()) + Math.min(5, 2 * kinds.size()));
        List<String> titleWords = new ArrayList<>();
        Matcher m = WORD.matcher(title == null ? "" : title);
        while (m.find()) {
            String w = m.group().toLowerCase(Locale.ROOT);
            if (!STOPWORDS.contains(w)) {
                titleWords.add(w);
            }
        }
        Set<String> used = new HashSet<>();
        allWords.forEach(w -> used.add(w.toLowerCase(Locale.ROOT)));
        int matched = 0;
        for (String w : titleWords) {
            matched += used.contains(w) ? 1 : 0;
        }
        int topic = total == 0 ? 0 : titleWords.isEmpty() ? 15 : 10 + 15 * matched / titleWords.size();
        JsonObject sub = new JsonObject();
        sub.addProperty("word", word);
        sub.addProperty("grammar", grammar);
        sub.addProperty("structure", structure);
        sub.addProperty("topic", topic);
        return sub;
    }

    int score(String title) {
        JsonObject sub = subScores(title);
        return sub.get("word").getAsInt() + sub.get("grammar").getAsInt() + sub.get("structure").getAsInt()
                + sub.get("topic").getAsInt();
    }

    /** A few sentences on what was found, in the words a teacher's comment would use. */
    String summary() {
        StringBuilder text = new StringBuilder();
        text.append("本文共").append(wordCount()).append("个单词、").append(sentences().size()).append("个句子，平均句长")
                .append(avgSentenceLength()).append("个单词。");
        if (deductions > 0) {
            Set<String> kinds = new LinkedHashSet<>();
            for (Sentence s : sentences()) {
                for (int i = 0; i < s.questions.size(); i++) {
                    String type = s.questions.get(i).getAsJsonObject().get("issueType").getAsString();
                    if (type.startsWith("扣分")) {
                        kinds.add(type.substring(3));
                    }
                }
            }
            text.append("发现").append(deductions).append("处需要修改的地方（").append(String.join("、", kinds)).append("）。");
        } else {
            text.append("未发现明显的语言错误。");
        }
        int linking = linkingWords().size();
        text.append(linking > 0 ? "使用了" + linking + "个连接词，行文较为连贯。" : "建议适当使用 however、therefore 等连接词。");
        return text.toString();
    }

    /** The main idea: the title when there is one, else the first sentence. */
    String mainIdea(String title) {
        if (title != null && !title.trim().isEmpty()) {
            return title.trim();
        }
        List<Sentence> all = sentences();
        return all.isEmpty() ? "" : all.get(0).text;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private static Set<String> words(String list) {
        return new HashSet<>(Arrays.asList(list.split(" ")));
    }
}
