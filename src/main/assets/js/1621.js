/*
 * The spoken question-and-answer pages of sub types 1621, 1626 and 1631 (Recite_DomparseXml:
 * get1621htmlString, get1621AnswerHtml); 1626.js and 1631.js load this script. The answering page
 * (TestActivity, Error_Question_WarActivity) shows one question at a time: startanswer(i) marks it
 * done and asks the screen to record the answer (speakingPlayRelate(1, 2), again to stop it),
 * playoriginal() plays the original (speakingPlayRelate(1, 1)), and getuseranswer() hands the
 * answers on (getuseranswer1621). The result page (ResultActivity) shows each answer, right or
 * wrong, with the score, and plays the recording (playRecordAll). The page has no element for the
 * state that ExerciseWebPresenter sends (playing, waiting, recording, judging, ended), its
 * count-down or the microphone's volume: they share one line that the page adds under the
 * questions.
 */
var answers = [];
var recording = false;
var countDown = null;
var stateText = '';
var countText = '';
var volumeText = '';

function has(name) {
    return window.jsToAndroid != null && typeof jsToAndroid[name] == 'function';
}

function questions() {
    return document.querySelectorAll('.divmargin_top');
}

/* The number of the page's first question, as the number bar shows it. */
function firstNumber() {
    var span = document.querySelector('#table_number span');
    return span ? parseInt(span.textContent, 10) : 1;
}

function showQuestion(index) {
    var list = questions();
    for (var i = 0; i < list.length; i++) {
        list[i].style.display = i == index ? '' : 'none';
    }
}

function Speak_listen_load() {
    answers = [];
    for (var i = 0; i < questions().length; i++) {
        answers.push('');
    }
    /* The number bar's marker cell is for clicksign() to read, not for the user to see. */
    var cells = document.querySelectorAll('#table_number td');
    if (cells.length > 1) {
        cells[1].style.display = 'none';
    }
}

function addquestion(number) {
    showQuestion(number - 1);
}

function showxiaoti(index) {
    showQuestion(index);
}

function Speak_listen_answer_load() {
    Speak_listen_load();
}

function addquentionanswer(number) {
    showQuestion(number - 1);
}

function resultshowxiaoti(index) {
    showQuestion(index);
}

/* The result screen names the question to show this way on every page. */
function gettiaohao(index) {
    showQuestion(index);
}

function startanswer(index) {
    if (!has('speakingPlayRelate')) {
        return;
    }
    recording = !recording;
    if (!recording) {
        jsToAndroid.speakingPlayRelate(2, 0);
        return;
    }
    answers[index] = '已录音';
    if (has('setDone')) {
        jsToAndroid.setDone(firstNumber() + index);
    }
    jsToAndroid.speakingPlayRelate(1, 2);
}

function playoriginal() {
    if (has('speakingPlayRelate')) {
        jsToAndroid.speakingPlayRelate(1, 1);
    }
}

function playrecording() {
    if (has('playRecordAll')) {
        jsToAndroid.playRecordAll();
    }
}

function getuseranswer() {
    if (has('getuseranswer1621')) {
        jsToAndroid.getuseranswer1621(answers);
    }
}

/* The answers saved before, as the page keeps them. */
function setuseranswer(saved) {
    for (var i = 0; i < saved.length; i++) {
        answers[i] = saved[i];
    }
}

/* The page is left: no answer is being recorded any more. */
function tanswer() {
    recording = false;
}

/* The state line (added before the play buttons when it first has something to show). */
function showState() {
    var line = document.getElementById('spoken_state');
    var text = (stateText + ' ' + countText + ' ' + volumeText).trim();
    if (!line && text) {
        line = document.createElement('p');
        line.id = 'spoken_state';
        line.style.textAlign = 'center';
        document.getElementById('div_bottom').insertBefore(line, document.getElementById('div_button'));
    }
    if (line) {
        line.textContent = text;
    }
}

/*
 * The state. The presenter sends the states of its practice (Xl), strengthening (Qh) and result
 * (again) pages too: on this page they are all the one answer's state.
 */
function androidStateJS(text) {
    stateText = text;
    showState();
}

function androidXlStateJS(text) {
    androidStateJS(text);
}

function androidQhStateJS(text) {
    androidStateJS(text);
}

function androidAgainStateJS(text) {
    androidStateJS(text);
}

/* The recording played on the result page. */
function androidAgainRecordFileJS() {
    androidStateJS('正在播放录音');
}

function androidAgainRecordNoFileJS() {
    androidStateJS('没有录音');
}

/* The seconds left, as mm:ss, counted down each second. */
function androidTotalCountDownJS(seconds) {
    androidEndTotalCountDownJS();
    var left = parseInt(seconds, 10);
    var tick = function () {
        countText = (left < 600 ? '0' : '') + Math.floor(left / 60) + ':' + (left % 60 < 10 ? '0' : '') + left % 60;
        showState();
        if (left-- <= 0) {
            clearInterval(countDown);
        }
    };
    tick();
    countDown = setInterval(tick, 1000);
}

function androidEndTotalCountDownJS() {
    clearInterval(countDown);
    countText = '';
    showState();
}

/* level 0, 4, 8 or 12: the microphone's volume, as 0 to 3 bars. */
function androidWaveFormJS(level) {
    volumeText = '';
    for (var i = 0; i < parseInt(level, 10) / 4; i++) {
        volumeText += '▮';
    }
    showState();
}

/* The answer was stopped or has ended: a question's record button starts a new one. */
function androidStartJS() {
    recording = false;
    volumeText = '';
    androidEndTotalCountDownJS();
}

function android7101EndStateJS() {
    androidStartJS();
}

/* The screen leaves the page (退出, back): its count-down stops, as a stopped answer's does. */
function closeControls() {
    androidStartJS();
}

/* A pause or a failure. */
function androidBackStartJS() {
    androidStartJS();
}

/* The recording played back on the result page has ended (or could not be played). */
function androidEndRecrdingJS() {
    androidStartJS();
}

/*
 * Question count's colour: the presenter's sentence colour (of its practice (XL) and
 * strengthening (QH) pages too).
 */
function androidSentenceColorJS(count, colour) {
    var question = questions()[parseInt(count, 10)];
    if (question) {
        question.style.color = colour === '' || String(colour).charAt(0) == '#' ? colour : '#' + colour;
    }
}

function androidXLSentenceColorJS(count, colour) {
    androidSentenceColorJS(count, colour);
}

function androidQHSentenceColorJS(count, colour) {
    androidSentenceColorJS(count, colour);
}

/* Question count comes into view. */
function androidQhFirstsentenceJS(count) {
    var question = questions()[parseInt(count, 10)];
    if (question && question.scrollIntoView) {
        question.scrollIntoView();
    }
}

/*
 * Question count's score ("(判分中)", "(78分)" or blank), in a line under it added when first
 * needed; a number stays hidden when shown is 2.
 */
function androidSentenceScoreJS(count, score, state, shown) {
    var question = questions()[parseInt(count, 10)];
    if (!question) {
        return;
    }
    var line = question.querySelector('.spoken_score');
    if (!line) {
        line = document.createElement('p');
        line.className = 'spoken_score';
        question.appendChild(line);
    }
    line.textContent = shown == 2 && !isNaN(parseFloat(score)) ? '' : score;
}

function androidXLSentenceScoreJS(count, score) {
    androidSentenceScoreJS(count, score);
}

/*
 * Each question's answer ("(#SFFS#)" for none) with its mark (0 right, 1 wrong); the arrays' last
 * entries are the score and its mark.
 */
function setresultuseranswer(given, marks) {
    showAnswers(given, marks);
    var head = document.querySelector('#div_bottom > p');
    if (head && head.textContent.indexOf('[本题得分:') == 0) {
        head.textContent = head.textContent.replace(/:[^/]*\//, ':' + given[given.length - 1] + '/');
    }
}

/* A homework whose scores are not shown (isScoreDisplay off): the answers without marks or score. */
function setExamHomeworkResultUseranswer(given) {
    showAnswers(given, null);
}

function showAnswers(given, marks) {
    var list = questions();
    for (var i = 0; i < list.length && i < given.length - 1; i++) {
        var line = document.createElement('p');
        line.textContent = '我的答案：' + (given[i] == '(#SFFS#)' ? '未填' : given[i]);
        if (marks) {
            line.style.color = marks[i] == '0' ? 'green' : 'red';
        }
        list[i].appendChild(line);
    }
}

/*
 * The number bar's middle cell holds "levels(SF####FS)signs", each entry followed by "##sf##"
 * (sign 0 = marked for review); the mark button marks the page's questions or clears their marks.
 */
function clicksign() {
    var cells = document.querySelectorAll('#table_number td');
    if (cells.length < 3) {
        return;
    }
    var halves = cells[1].textContent.split('(SF####FS)');
    var flag = (halves.length > 1 ? halves[1] : '').charAt(0) == '0' ? 1 : 0;
    cells[1].textContent = halves[0] + '(SF####FS)' + (halves.length > 1 ? halves[1] : '0').replace(/[01]/g, flag);
    cells[2].getElementsByTagName('img')[0].style.opacity = flag === 0 ? '1' : '0.5';
    if (has('setKYSign')) {
        jsToAndroid.setKYSign(flag, String(firstNumber()));
    }
}
