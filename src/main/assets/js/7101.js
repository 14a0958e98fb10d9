/*
 * The 7101-7104 listen-and-answer page (QuestionHtmlPage) of TestActivity, ResultActivity and
 * Error_Question_WarActivity. load('1') shows the answering page, load('2') the result page.
 * startanswer() asks the screen to run the answer (Question7101Start(1)); on the result page
 * playoriginal() and playrecording() play the passage and the answer (3 and 4; againtime's 2 is
 * ignored by the screens). While the answer runs ExerciseWebPresenter shows its state (playing,
 * preparing, recording, judging, ended) in a line that the page adds above the recording, and its
 * waveform and count-down; setscore fills in the answer's three scores.
 */
var answering = false;
var countDown = null;

function byId(id) {
    return document.getElementById(id);
}

function showId(id, shown) {
    var e = byId(id);
    if (e) {
        e.style.display = shown ? '' : 'none';
    }
}

function ask(index) {
    if (window.jsToAndroid && typeof jsToAndroid.Question7101Start == 'function') {
        jsToAndroid.Question7101Start(index);
    }
}

function load(mode) {
    answering = mode == '1';
    showId('div_doquestion', answering);
    showId('div_recording', false);
    showId('div_button', !answering);
    showId('div_showanswer', !answering);
}

/* Marks the page's questions done (the number bar lists a sign for each) and starts the answer. */
function startanswer() {
    showId('div_doquestion', false);
    showId('div_recording', true);
    var cells = document.querySelectorAll('#table_number td');
    var halves = cells.length > 1 ? cells[1].textContent.split('(SF####FS)') : [];
    var count = halves.length > 1 ? Math.max(1, halves[1].split('##sf##').length - 1) : 1;
    var first = cells.length > 0 ? parseInt(cells[0].getElementsByTagName('span')[0].textContent, 10) : 1;
    for (var i = 0; i < count && window.jsToAndroid && typeof jsToAndroid.setDone == 'function'; i++) {
        jsToAndroid.setDone(first + i);
    }
    ask(1);
}

/* The result screen names the question to show this way on every page; this page holds one. */
function gettiaohao() {
}

function againtime() {
    ask(2);
}

function playoriginal() {
    ask(3);
}

function playrecording() {
    ask(4);
}

/* The answer was stopped: it can be started again. */
function androidStartJS() {
    androidEndTotalCountDownJS();
    showId('div_recording', false);
    showId('div_doquestion', answering);
}

/* The screen leaves the page (退出, back): its count-down stops, as a stopped answer's does. */
function closeControls() {
    androidStartJS();
}

/* The answer has ended. */
function android7101EndStateJS() {
    androidEndTotalCountDownJS();
    showId('div_recording', false);
}

/* A pause or a failure: the answer can be started again. */
function androidBackStartJS() {
    androidStartJS();
}

/* The recording played back on the result page has ended (or could not be played). */
function androidEndRecrdingJS() {
    androidStartJS();
}

/*
 * The answer's state, in the line above the recording (added when first needed). The presenter
 * sends the states of its practice (Xl), strengthening (Qh) and result (again) pages too: on this
 * page they are all the one answer's state.
 */
function androidStateJS(text) {
    var line = byId('spoken_state');
    if (!line) {
        line = document.createElement('p');
        line.id = 'spoken_state';
        line.style.textAlign = 'center';
        byId('div_bottom').insertBefore(line, byId('div_recording'));
    }
    line.textContent = text;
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

/* The three parts' score cells (the retelling, then the two answers). */
function partScores() {
    return document.querySelectorAll('#div_showanswer td:nth-child(2)');
}

/* A new answer: the parts' scores and marks are emptied. */
function androidScoreEmptyJS() {
    var cells = partScores();
    for (var i = 0; i < cells.length; i++) {
        cells[i].innerHTML = '';
        cells[i].style.color = '';
    }
}

/*
 * Part count (from 0) was judged: isTrue 1 passed (green), 2 failed (red); a blank score clears
 * the marks. isEnd 1: the answer is over and can be started again.
 */
function androidCallJS(isTrue, count, isEnd, score) {
    var cells = partScores();
    if (score === undefined || String(score).trim() === '') {
        for (var i = 0; i < cells.length; i++) {
            cells[i].style.color = '';
        }
        return;
    }
    var cell = cells[parseInt(count, 10)];
    if (cell && (isTrue == 1 || isTrue == 2)) {
        cell.style.color = isTrue == 1 ? '#00BB7F' : '#ff4c4c';
    }
    if (isEnd == 1) {
        androidStartJS();
    }
}

function androidXlCallJS(isTrue, count, isEnd, score) {
    androidCallJS(isTrue, count, isEnd, score);
}

/*
 * Part count's colour: the presenter's sentence colour (of its practice (XL) and
 * strengthening (QH) pages too).
 */
function androidSentenceColorJS(count, colour) {
    var cell = partScores()[parseInt(count, 10)];
    if (cell) {
        cell.style.color = colour === '' || String(colour).charAt(0) == '#' ? colour : '#' + colour;
    }
}

function androidXLSentenceColorJS(count, colour) {
    androidSentenceColorJS(count, colour);
}

function androidQHSentenceColorJS(count, colour) {
    androidSentenceColorJS(count, colour);
}

/* Part count comes into view. */
function androidQhFirstsentenceJS(count) {
    var cell = partScores()[parseInt(count, 10)];
    if (cell && cell.scrollIntoView) {
        cell.scrollIntoView();
    }
}

/* Part count's score ("(判分中)", "(78分)" or blank); a number stays hidden when shown is 2. */
function androidSentenceScoreJS(count, score, state, shown) {
    var cell = partScores()[parseInt(count, 10)];
    if (cell) {
        cell.innerHTML = shown == 2 && !isNaN(parseFloat(score)) ? '' : score;
    }
}

function androidXLSentenceScoreJS(count, score) {
    androidSentenceScoreJS(count, score);
}

function androidTotalCountDownJS(seconds) {
    androidEndTotalCountDownJS();
    var left = parseInt(seconds, 10);
    var tick = function () {
        document.querySelector('.minute').innerHTML = (left < 600 ? '0' : '') + Math.floor(left / 60);
        document.querySelector('.second').innerHTML = (left % 60 < 10 ? '0' : '') + left % 60;
        if (left-- <= 0) {
            clearInterval(countDown);
        }
    };
    tick();
    countDown = setInterval(tick, 1000);
}

function androidEndTotalCountDownJS() {
    clearInterval(countDown);
    document.querySelector('.minute').innerHTML = '';
    document.querySelector('.second').innerHTML = '';
}

/* level 0, 4, 8 or 12: that many bars of each side light up. */
function androidWaveFormJS(level) {
    var bars = document.querySelectorAll('.w_left i, .w_right i');
    for (var i = 0; i < bars.length; i++) {
        bars[i].style.background = i % 16 < parseInt(level, 10) ? '#41B4FF' : '#dddddd';
    }
}

/* The scores of the first part and of the second part's two answers, and their total. */
function setscore(first, second, third) {
    var cells = document.querySelectorAll('#div_showanswer td:nth-child(2)');
    var scores = [first, second, third];
    var total = 0;
    for (var i = 0; i < scores.length && i < cells.length; i++) {
        cells[i].innerHTML = scores[i];
        total += parseFloat(scores[i]) || 0;
    }
    var head = document.querySelector('#div_showanswer > p');
    if (head) {
        head.innerHTML = '[本题得分:' + Math.round(total * 100) / 100 + '分]';
    }
}

/* A homework whose scores are not shown (isScoreDisplay off): the page keeps its "--". */
function setExamHomeworkScore() {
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
    if (window.jsToAndroid && typeof jsToAndroid.setKYSign == 'function') {
        jsToAndroid.setKYSign(flag, cells[0].getElementsByTagName('span')[0].textContent.trim());
    }
}
