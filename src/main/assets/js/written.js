/*
 * Answering and judging the written question pages that CommonHtmlBuilder and
 * QuestionHtmlBuilder build. Every question is a div.question with data-kind ("choice", "blank"
 * or "essay") and data-answer (the accepted answers, "|" between; "*" joins the answers of
 * several blanks). The screen's bridge object is window.android.
 */
var activeInput = null;

function bridge() {
    return window.android || null;
}

function questionList() {
    return document.querySelectorAll('div.question');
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

/* Hands "flag#!#score#!#answer" a question (flag 0 = right) to the screen. */
function judge(scores) {
    var questions = questionList();
    var results = [];
    for (var i = 0; i < questions.length; i++) {
        var given = givenAnswer(questions[i]);
        var right = isRight(questions[i], given);
        var score = right ? (scores[i] != null && scores[i] !== '' ? scores[i] : scores[0]) : 0;
        results.push((right ? '0' : '1') + '#!#' + score + '#!#' + given.replace(/#!#/g, ''));
    }
    if (bridge()) {
        bridge().callback2Android(results);
    }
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

/* Puts given answers ("**" after each, in an array's first entry) into the questions. */
function showAnswers(subType, answers) {
    var given = String(answers && answers.length ? answers[0] : '').split('**');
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

function setRecords(subType, answers) {
    showAnswers(subType, answers);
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
    }
}

function showKeyBoardTextArea(arg, text) {
    if (activeInput) {
        activeInput.value = text;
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
