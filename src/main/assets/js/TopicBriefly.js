/*
 * The spoken pages: page type 2 of TestActivity, ResultActivity and Error_Question_WarActivity
 * (SpokenHtmlBuilder, SpokenPageBuilder) and the pages of SpokenBasicActivity (SBA),
 * SpokenLanguageActivity (SLA) and SpokenLanguagestrengthening (SLS). Java calls the android*JS
 * functions to show the exercise's state, scores, sentence colours, count-down and waveform; the
 * page's controls call the bridge (window.jsToAndroid) of the screen that shows it.
 * Sentences: [data-sentenceid] with span.spoken_score (practice pages), [data-again_line_count]
 * with span.spoken_again_score (result, SBA, SLA), [data-qh_line_count] (SLS), each counted from 0.
 */
var SENTENCE = '[data-sentenceid]', AGAIN = '[data-again_line_count]', QH = '[data-qh_line_count]';
var spokenMode = '1';  // what the play button asks for: 1 read, 2 original, 3 follow
var tapMode = '';      // what a tapped sentence asks for (SBA: set by androidspokenModeJS)
var zeroTap = false;   // after androidSentenceClickJS a tapped sentence is recorded again
var running = false;
var countDown = null;
var selected = 0;

function all(selector) {
    return Array.prototype.slice.call(document.querySelectorAll(selector));
}

function has(name) {
    return window.jsToAndroid != null && typeof jsToAndroid[name] == 'function';
}

function nth(selector, i) {
    return all(selector)[parseInt(i, 10)];
}

function setText(selector, text) {
    all(selector).forEach(function (e) { e.innerHTML = text; });
}

function show(selector, shown) {
    all(selector).forEach(function (e) { e.style.display = shown ? '' : 'none'; });
}

function colour(selector, i, c) {
    var e = nth(selector, i);
    if (e) {
        e.style.color = c === '' || String(c).charAt(0) == '#' ? c : '#' + c;
    }
}

function score(selector, i, s) {
    var e = nth(selector, i);
    var mark = e && e.nextSibling;
    if (mark && mark.className && mark.className.indexOf('score') >= 0) {
        mark.innerHTML = s;
    }
}

function setRunning(on) {
    running = on;
    all('.spoken_play_btn,.spoken_agian_recording_btn,.spoken_qh_recording_btn').forEach(function (b) {
        b.className = b.className.replace(/ ?spoken_running/g, '') + (on ? ' spoken_running' : '');
    });
}

/* A result arrived for sentence count (isTrue 1 passed, 2 failed); a blank score resets the colours. */
function mark(selector, isTrue, count, isEnd, s, shown) {
    if (s === undefined || String(s).trim() === '') {
        all(selector).forEach(function (e) { e.style.color = ''; });
        return;
    }
    if (isTrue == 1 || isTrue == 2) {
        colour(selector, count, isTrue == 1 ? '#00BB7F' : '#ff4c4c');
        score(selector, count, shown == 2 ? '' : s);
    }
    if (isEnd == 1) {
        androidStartJS();
    }
}

function spoken_load() {
    androidStartJS();
}

function androidStartJS() {
    setRunning(false);
    androidEndTotalCountDownJS();
    show('.wave_cnt,.again_wave_cnt,.qh_wave_cnt,.xl_wave_cnt', false);
}

function androidBackStartJS() {
    androidStartJS();
}

function androidEndRecrdingJS() {
    androidStartJS();
}

function android7101EndStateJS() {
    androidStartJS();
}

function androidStateJS(text) {
    setText('.recording', text);
}

function androidXlStateJS(text) {
    setText('.xl_recording', text);
}

function androidAgainStateJS(text) {
    setText('.again_recording', text);
}

function androidQhStateJS(text) {
    setText('.qh_recording', text);
}

function androidQhSta1eJS(text) {
    androidQhStateJS(text);
}

function androidTotalCountDownJS(seconds) {
    androidEndTotalCountDownJS();
    var left = parseInt(seconds, 10);
    var tick = function () {
        setText('.minute', (left < 600 ? '0' : '') + Math.floor(left / 60));
        setText('.second', (left % 60 < 10 ? '0' : '') + left % 60);
        if (left-- <= 0) {
            clearInterval(countDown);
        }
    };
    tick();
    countDown = setInterval(tick, 1000);
}

function androidEndTotalCountDownJS() {
    clearInterval(countDown);
    setText('.minute', '');
    setText('.second', '');
}

/* level 0, 4, 8 or 12: that many bars of each side light up. */
function androidWaveFormJS(level) {
    show('.wave_cnt,.again_wave_cnt,.qh_wave_cnt,.xl_wave_cnt', true);
    all('.w_left,.w_right').forEach(function (side) {
        var bars = side.getElementsByTagName('i');
        for (var i = 0; i < bars.length; i++) {
            bars[i].className = i < parseInt(level, 10) ? 'on' : '';
        }
    });
}

function androidSentenceColorJS(count, c) {
    colour(SENTENCE, count, c);
}

function androidXLSentenceColorJS(count, c) {
    colour(AGAIN, count, c);
}

function androidQHSentenceColorJS(count, c) {
    colour(QH, count, c);
}

function androidQhFirstsentenceJS(count) {
    callScroll(QH, count);
}

function callJSScorllToIndex(count) {
    callScroll(SENTENCE, count);
}

/* The result screen names the sub question to show (from 0) this way on every page: its line comes into view. */
function gettiaohao(offset) {
    callScroll(AGAIN, offset);
}

function callScroll(selector, count) {
    var e = nth(selector, count);
    if (e && e.scrollIntoView) {
        e.scrollIntoView();
    }
}

/* A number shows only when the fourth argument is not '2'; "(录音中)" and "(判分中)" always do. */
function androidSentenceScoreJS(count, s, state, shown) {
    score(SENTENCE, count, shown == 2 && !isNaN(parseFloat(s)) ? '' : s);
}

function androidXLSentenceScoreJS(count, s) {
    score(AGAIN, count, s);
}

function android1400RecoverScore(count, s) {
    score(SENTENCE, count, s);
}

function androidAgainScoreJS(s, count) {
    setRunning(false);
    colour(AGAIN, count, s >= 60 ? '#00BB7F' : '#ff4c4c');
    score(AGAIN, count, s);
}

function androidQhScoreJS(s) {
    setRunning(false);
    all('.qh_recording').forEach(function (e) { e.innerHTML = e.innerHTML + ' ' + s + '分'; });
}

function androidZeroScoreJS(s, count) {
    score(SENTENCE, count, s);
}

function androidScoreEmptyJS() {
    setText('.spoken_score,.spoken_again_score,.spoken_1511score', '');
}

function androidPracticeAgainJS() {
    androidScoreEmptyJS();
    mark(SENTENCE);
}

function androidCallJS(isTrue, count, isEnd, s, shown) {
    mark(SENTENCE, isTrue, count, isEnd, s, shown);
}

function androidIsFreeModeCallJS(isTrue, count, isEnd, s) {
    mark(SENTENCE, isTrue, count, isEnd, s);
}

function androidXlCallJS(isTrue, count, isEnd, s, shown) {
    mark(AGAIN, isTrue, count, isEnd, s, shown);
}

function androidQhsentenceJS(isTrue, count, isEnd, s) {
    mark(QH, isTrue, count, isEnd, s);
}

/* The original is playing sentence count (isEnd 1: it has ended). */
function androidYwCallJS(count, isEnd) {
    mark(SENTENCE);
    if (isEnd == 1) {
        androidStartJS();
    } else {
        colour(SENTENCE, count, '#41B4FF');
    }
}

function androidAgainQwCallJS(count, isEnd) {
    mark(AGAIN);
    if (isEnd != 1) {
        colour(AGAIN, count, '#41B4FF');
    }
}

function androidSentenceClickJS() {
    zeroTap = true;
}

function android1511HideSentenceJS() {
    show('[data-sentenceid1511]', false);
}

function android1511ShowSentenceJS(count) {
    var e = nth('[data-sentenceid1511]', count);
    if (e) {
        e.style.display = '';
    }
}

function android1511BSJS(isTrue, count, s) {
    colour('[data-sentenceid1511]', count, isTrue == 1 ? '#00BB7F' : '#ff4c4c');
    score('[data-sentenceid1511]', count, s);
}

function android1511HideColorOrScore(count) {
    score('[data-sentenceid1511]', count, '');
}

function android1549ShowSentenceJS() {
    show(SENTENCE, true);
}

function android1549RecoverJS(count) {
    colour(SENTENCE, count, '');
}

function androidHiddenJS() {
    show('.spoken_btn_box', false);
}

function androidAgainRecordJS() {
    setRunning(false);
    show('.again_wave_cnt', false);
}

function androidAgainRecordEndJS() {
    androidAgainStateJS('播放结束');
    setRunning(false);
}

function androidAgainRecordFileJS() {
    androidAgainStateJS('正在播放录音');
}

function androidAgainRecordNoFileJS() {
    androidAgainStateJS('没有录音');
}

/* SBA's mode: only 点读 (7) and 点说 (6) act on a tapped sentence (a tap first releases the exercise). */
function androidspokenModeJS(mode) {
    tapMode = mode == 6 || mode == 7 ? String(mode) : '';
}

function androidspokenXlRecordShowJS() {
    show('.spoken_xl_border', true);
}

function androidspokenXlRecordHideJS() {
    show('.spoken_xl_border', false);
}

function androidspokenXlScoreShowJS() {
    show('.spoken_again_score', true);
}

function androidspokenXlScoreHideJS() {
    show('.spoken_again_score', false);
}

/* The text makes room for the recording bar (Dow) or takes the whole page. */
function androidXlHeightDowJS() {
    all('.spoken_xl_webView').forEach(function (e) { e.style.height = '70%'; });
}

function androidXlHeightJS() {
    all('.spoken_xl_webView').forEach(function (e) { e.style.height = ''; });
}

function setSliderHeight(height) {
    var panel = document.getElementById('spoken_total_cnt');
    if (panel) {
        panel.style.height = height + 'px';
        panel.style.overflow = 'hidden';
    }
}

/* The result panel folds to its handle and back; the screen keeps the height for the question. */
function move() {
    var panel = document.getElementById('spoken_total_cnt');
    var height = panel.style.height ? 0 : document.getElementById('spoken_movebt').offsetHeight || 30;
    panel.style.height = height ? height + 'px' : '';
    panel.style.overflow = height ? 'hidden' : '';
    if (has('getSliderHeight')) {
        jsToAndroid.getSliderHeight(height);
    }
}

function questionNumber() {
    var e = document.querySelector('.spoken_xiaoti');
    return e ? e.innerHTML.trim() : '1';
}

function play() {
    if (!has('speakingPlay')) {
        return;
    }
    setRunning(!running);
    if (!running) {
        all('video').forEach(function (v) { v.pause(); });
    }
    jsToAndroid.speakingPlay(running, spokenMode, questionNumber());
}

/*
 * The screen leaves the page: its video stops and its buttons rest, as play's second tap leaves
 * them (the screen stops its own recording).
 */
function closeControls() {
    setRunning(false);
    all('video').forEach(function (v) { v.pause(); });
}

function chooseMode(button, mode) {
    all('.spoken_btn_box div,.spoken_again_btn_box div,.spoken_qh_btn_box div').forEach(function (b) {
        b.className = b.className.replace(/ ?spoken_on/g, '');
    });
    button.className += ' spoken_on';
    return mode;
}

function tapSentence(selector, i) {
    var list = all(selector);
    list.forEach(function (e, j) { e.className = j == i ? 'spoken_on' : ''; });
    selected = i;
    if (zeroTap && has('startZeroExercise')) {
        jsToAndroid.startZeroExercise(String(i));
    } else if (tapMode && has('spokenProblemAudio')) {
        setRunning(tapMode == '6' || tapMode == 'ds');
        jsToAndroid.spokenProblemAudio(String(i), i == list.length - 1, tapMode);
    }
}

/* The help mark: data-signs holds each sub question's mark, 0 marked and 1 not (setKYSign's codes). */
function sign(help) {
    var box = help.parentNode;
    var first = questionNumber().split('-')[0];
    var signs = box.getAttribute('data-signs') || '1#';
    var marked = signs.charAt(0) == '0';
    if (has('setKYSign')) {
        jsToAndroid.setKYSign(marked ? 1 : 0, first);
    } else if (has('setSign')) {
        jsToAndroid.setSign(marked ? 1 : 0, parseInt(first, 10));
    }
    box.setAttribute('data-signs', signs.replace(/[01]/g, marked ? '1' : '0'));
    help.className = marked ? 'spoken_help' : 'spoken_help spoken_marked';
}

function record() {
    if (running && has('spokenStop')) {
        jsToAndroid.spokenStop();
        setRunning(false);
        return;
    }
    setRunning(true);
    if (has('spokenQhSentence')) {
        jsToAndroid.spokenQhSentence('3');
    } else if (has('spokenProblemAudio')) {
        jsToAndroid.spokenProblemAudio(String(selected), selected == all(AGAIN).length - 1, '6');
    }
}

function on(selector, handler) {
    all(selector).forEach(function (e, i) {
        e.onclick = function () { handler(e, i); };
    });
}

function call(name) {
    var args = Array.prototype.slice.call(arguments, 1);
    return function () {
        if (has(name)) {
            jsToAndroid[name].apply(jsToAndroid, args);
        }
    };
}

document.addEventListener('DOMContentLoaded', function () {
    var family = [SENTENCE, AGAIN, '[data-again_line_counts]', QH];
    family.forEach(function (selector) {
        on(selector, function (e, i) { tapSentence(selector, i); });
    });
    if (has('againTime')) {
        tapMode = '1';
    }
    // Only 14100 and 14600 pages offer strengthening: TestActivity hands SpokenLanguagestrengthening
    // the controls it reads (mBundleCtr) for those types alone.
    all('.spoken_qh_btn').forEach(function (b) {
        var type = b.getAttribute('data-type-id');
        b.style.display = type == '14100' || type == '14600' ? '' : 'none';
    });
    on('.spoken_play_btn', play);
    on('.spoken_ld_btn', function (b) { spokenMode = chooseMode(b, '1'); });
    on('.spoken_yw_btn', function (b) { spokenMode = chooseMode(b, '2'); });
    on('.spoken_gd_btn', function (b) { spokenMode = chooseMode(b, '3'); });
    on('.spoken_qh_btn', call('speakingQhSign'));
    all('.spoken_help').forEach(function (h) {
        if ((h.parentNode.getAttribute('data-signs') || '').charAt(0) == '0') {
            h.className += ' spoken_marked';
        }
    });
    on('.spoken_help', sign);
    on('.spoken_again_time', call('againTime'));
    on('.spoken_play_record', call('playRecordAll'));
    on('.spoken_sentence_recording', function (e, i) { call('playRecordSentences', String(i))(); });
    on('.close_button', function () {
        show('.spoken_guidance', false);
        call('SpokenCloseHint')();
    });
    on('.content_show', function () {
        all('.spoken_question').forEach(function (q) {
            q.className = q.className.indexOf('spoken_open') >= 0 ? 'spoken_question' : 'spoken_question spoken_open';
        });
    });
    // SLA: sentences are played (听单句) or recorded (点说) as tapped; the record button records the chosen one.
    on('.spoken_agian_recording_btn,.spoken_qh_recording_btn', record);
    on('.spoken_full_audio,.spoken_problem_audio', call('spokenFullAudio'));
    on('.spoken_sentences_audio,.spoken_answer_audio', function (b) { tapMode = chooseMode(b, 'dj'); });
    on('.spoken_again_recording', function (b) { tapMode = chooseMode(b, '6'); });
    on('.spoken_play_back', call('playRecordAll'));
    // SLS: 点读 plays a tapped sentence, 点说 records it; 背全文 records the text sentence by sentence.
    on('.spoken_qh_read', function (b) { tapMode = chooseMode(b, 'dd'); });
    on('.spoken_qh_said', function (b) { tapMode = chooseMode(b, 'ds'); });
    on('.spoken_qh_fulltext', function () {
        setRunning(true);
        call('spokenQhFulltext', '1')();
    });
});
