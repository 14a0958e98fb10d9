/*
 * Answering and judging the written question pages that CommonHtmlBuilder and
 * QuestionHtmlBuilder build (page types 4 and 5 other than compositions, in TestActivity,
 * ResultActivity and Error_Question_WarActivity). Every question is a div.question with
 * data-kind ("choice", "blank" or "essay") and data-answer (the accepted answers, "|" between;
 * "*" joins the answers of several blanks). The screen's bridge object is window.android; the
 * page calls only the bridge methods that the screen defines. When the page loads it tells the
 * screen its sub type, and each question answered is reported done.
 */
var activeInput = null;

function bridge() {
    return window.android || null;
}

function questionList() {
    return document.querySelectorAll('div.question');
}

/* Calls the bridge method, when the screen defines it, with the arguments given. */
function tell(method, args) {
    var b = bridge();
    if (b && b[method]) {
        b[method].apply(b, args);
    }
}

function pageSubType() {
    var page = document.getElementById('ms');
    return page ? page.getAttribute('data_typeid') : '';
}

/* The number of the question in the whole test. */
function questionNumber(question) {
    var first = document.getElementById('currentItem');
    return (first ? parseInt(first.textContent, 10) : 1) + parseInt(question.getAttribute('data-index'), 10);
}

function answered(field) {
    var question = field;
    while (question && !(question.className && (' ' + question.className + ' ').indexOf(' question ') >= 0)) {
        question = question.parentNode;
    }
    if (question) {
        tell('dzxiaotiChange', [questionNumber(question)]);
    }
}

var started = false;

/* Tells the screen the page's sub type, and reports each choice made. */
function start() {
    if (started) {
        return;
    }
    started = true;
    tell('getSubType', [pageSubType()]);
    var radios = document.querySelectorAll('div.question input[type=radio]');
    for (var i = 0; i < radios.length; i++) {
        radios[i].onclick = function () {
            answered(this);
        };
    }
}

window.addEventListener('load', start);

/* The page's load calls: type 5 (init) and the result page of type 4 (set02). */
function init() {
    start();
}

function set02() {
    start();
}

/* Shows the question at offset (from 0) of the page. */
function gettiaohao(offset) {
    start();
    var question = questionList()[parseInt(offset, 10)];
    if (question && question.scrollIntoView) {
        question.scrollIntoView(true);
    }
}

function showQuestionIndex(offset, index) {
    gettiaohao(offset);
}

function showQuestionIndexResults(offset, index) {
    gettiaohao(offset);
}

/* Written pages have no slider: the passage and the questions scroll as one. */
function setSliderHeight(height) {
}

/* The same comparison form as CommonUtils.normalizePunctuation. */
function normalize(text) {
    return String(text == null ? '' : text)
        .replace(/，/g, ',').replace(/。/g, '.').replace(/[“”]/g, '"').replace(/！/g, '!')
        .replace(/；/g, ';').replace(/：/g, ':').replace(/[‘’]/g, "'")
        .replace(/\s{1,8}/g, ' ').trim();
}

function givenAnswer(question) {
    var kind = question.getAttribute('data-kind');
    if (kind === 'choice') {
        var checked = question.querySelector('input[type=radio]:checked');
        return checked ? checked.value : '';
    }
    if (kind === 'essay') {
        return question.querySelector('textarea').value;
    }
    var inputs = question.querySelectorAll('input.blank');
    var parts = [];
    for (var i = 0; i < inputs.length; i++) {
        parts.push(inputs[i].value);
    }
    return parts.join('*');
}

function isRight(question, given) {
    var kind = question.getAttribute('data-kind');
    if (kind === 'essay' || given === '') {
        return false;
    }
    var accepted = (question.getAttribute('data-answer') || '').split('|');
    var givenParts = given.split('*');
    for (var i = 0; i < accepted.length; i++) {
        if (kind === 'choice') {
            if (accepted[i].toUpperCase() === given.toUpperCase()) {
                return true;
            }
            continue;
        }
        var parts = accepted[i].split('*');
        if (parts.length !== givenParts.length) {
            continue;
        }
        var all = true;
        for (var j = 0; j < parts.length && all; j++) {
            all = normalize(parts[j]) === normalize(givenParts[j]);
        }
        if (all) {
            return true;
        }
    }
    return false;
}

/* Sub types whose answers the screen judges itself against the accepted answers (getTrueAns). */
var JUDGED_BY_SCREEN = ['12401', '12402', '12102', '3002', '12101', '12103', '12105', '2105'];

/*
 * Hands "flag#!#score#!#answer" a question (flag 0 = right) to the screen, after the accepted
 * answers ("#" between) where the screen judges them.
 */
function judge(scores) {
    var questions = questionList();
    var results = [];
    for (var i = 0; i < questions.length; i++) {
        var given = givenAnswer(questions[i]);
        var right = isRight(questions[i], given);
        var score = right ? (scores[i] != null && scores[i] !== '' ? scores[i] : scores[0]) : 0;
        results.push((right ? '0' : '1') + '#!#' + score + '#!#' + given.replace(/#!#/g, ''));
    }
    if (JUDGED_BY_SCREEN.indexOf(pageSubType()) >= 0) {
        var accepted = [];
        for (var q = 0; q < questions.length; q++) {
            accepted.push((questions[q].getAttribute('data-answer') || '').replace(/\|/g, '#'));
        }
        tell('getTrueAns', [accepted]);
    }
    tell('callback2Android', [results]);
    return results;
}

/* score: the score of each question. */
function submit(typeId, score) {
    return judge([String(score)]);
}

/* scores: the score of each question in turn, "#" after each. */
function submit2(typeId, scores) {
    return judge(String(scores).split('#'));
}

function showResults(subType, score) {
    return submit(subType, score);
}

function showResults2(subType, scores) {
    return submit2(subType, scores);
}

/* Puts the given answers, one a question, into the questions. */
function fill(given) {
    var questions = questionList();
    for (var i = 0; i < questions.length && i < given.length; i++) {
        var kind = questions[i].getAttribute('data-kind');
        if (kind === 'choice') {
            var radios = questions[i].querySelectorAll('input[type=radio]');
            for (var r = 0; r < radios.length; r++) {
                radios[r].checked = radios[r].value.toUpperCase() === given[i].toUpperCase();
            }
        } else if (kind === 'essay') {
            questions[i].querySelector('textarea').value = given[i];
        } else {
            var parts = given[i].split('*');
            var inputs = questions[i].querySelectorAll('input.blank');
            for (var b = 0; b < inputs.length; b++) {
                inputs[b].value = b < parts.length ? parts[b] : '';
            }
        }
    }
}

function firstOf(answers) {
    return String(answers && typeof answers === 'object' ? (answers.length ? answers[0] : '') : answers || '');
}

/*
 * The result page's answers: one string (in an array) of records "flag#!#score#!#answer", "**"
 * after each.
 */
function showAnswers(subType, answers) {
    var records = firstOf(answers).split('**');
    for (var i = 0; i < records.length; i++) {
        records[i] = records[i].substring(records[i].lastIndexOf('#!#') < 0 ? 0 : records[i].lastIndexOf('#!#') + 3);
    }
    fill(records);
}

/*
 * The answers saved before: one string (in an array, or alone), "," after each ("&&" for a comma
 * inside an answer; "-1" or "-2" for none).
 */
function setRecords(subType, answers) {
    var given = firstOf(answers).split(',');
    for (var i = 0; i < given.length; i++) {
        given[i] = /^-[12]$/.test(given[i]) ? '' : given[i].replace(/&&/g, ',');
    }
    fill(given);
}

/* The answer fields are read-only: the screen's keyboard types into them. */
function openKeyboardView(input) {
    activeInput = input;
    if (bridge()) {
        bridge().showKeyboardView(input.value, 0, 0);
    }
}

function openKeyboardTextArea(area) {
    activeInput = area;
    if (bridge()) {
        bridge().showKeyboardTextArea(area.value, 0, 0);
    }
}

function showKeyBoardView(text) {
    if (activeInput) {
        activeInput.value = text;
        if (text) {
            answered(activeInput);
        }
    }
}

function showKeyBoardTextArea(arg, text) {
    if (activeInput) {
        activeInput.value = text;
        if (text) {
            answered(activeInput);
        }
    }
}

function textAreaScroll() {
    if (activeInput && activeInput.scrollIntoView) {
        activeInput.scrollIntoView(false);
    }
}

/* 0: the keyboard is open and covers the lower half; 1: it is closed. */
function changeDivHeight(state) {
    document.body.style.paddingBottom = state == 0 ? '50%' : '0';
    if (state == 0) {
        textAreaScroll();
    }
}

/* Marks the page's questions for review, or clears the marks when all are marked. */
function mark() {
    var button = document.getElementById('btnHelp');
    if (!button) {
        return;
    }
    var marks = (button.getAttribute('value') || '').split('#');
    var count = questionList().length;
    var allMarked = count > 0;
    for (var i = 0; i < count; i++) {
        allMarked = allMarked && marks[i] === '0';
    }
    var flag = allMarked ? 1 : 0;
    var first = parseInt(document.getElementById('currentItem').textContent, 10);
    var value = '';
    for (var q = 0; q < count; q++) {
        value += flag + '#';
        if (bridge()) {
            bridge().setMark(flag, first + q);
        }
    }
    button.setAttribute('value', value);
    button.style.opacity = flag === 0 ? '1' : '0.5';
}
